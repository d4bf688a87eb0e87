// Stand-in for the game's Villager entity.
package org.bukkit.entity;

public class Villager extends Entity {
}
