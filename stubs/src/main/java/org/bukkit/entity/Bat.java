// Stand-in for the game's Bat entity.
package org.bukkit.entity;

public class Bat extends Entity {
}
