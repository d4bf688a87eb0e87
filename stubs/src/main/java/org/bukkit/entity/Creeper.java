// Stand-in for the game's Creeper entity.
package org.bukkit.entity;

public class Creeper extends Entity {
}
