// Stand-in for the game's Wither entity.
package org.bukkit.entity;

public class Wither extends Entity {
}
