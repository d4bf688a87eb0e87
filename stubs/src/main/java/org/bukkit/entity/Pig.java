// Stand-in for the game's Pig entity.
package org.bukkit.entity;

public class Pig extends Entity {
}
