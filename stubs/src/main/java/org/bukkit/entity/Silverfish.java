// Stand-in for the game's Silverfish entity.
package org.bukkit.entity;

public class Silverfish extends Entity {
}
