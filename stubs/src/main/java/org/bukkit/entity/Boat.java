// Stand-in for the game's Boat entity.
package org.bukkit.entity;

public class Boat extends Entity {
}
