// Stand-in for the game's Painting entity.
package org.bukkit.entity;

public class Painting extends Entity {
}
