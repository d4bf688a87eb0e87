// Stand-in for the game's EnderPearl entity.
package org.bukkit.entity;

public class EnderPearl extends Entity {
}
