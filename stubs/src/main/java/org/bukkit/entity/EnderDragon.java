// Stand-in for the game's EnderDragon entity.
package org.bukkit.entity;

public class EnderDragon extends Entity {
}
