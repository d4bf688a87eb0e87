// Stand-in for the game's Blaze entity.
package org.bukkit.entity;

public class Blaze extends Entity {
}
