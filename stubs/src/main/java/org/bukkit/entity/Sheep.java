// Stand-in for the game's Sheep entity.
package org.bukkit.entity;

public class Sheep extends Entity {
}
