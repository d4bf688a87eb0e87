// Stand-in for the game's Fish entity.
package org.bukkit.entity;

public class Fish extends Entity {
}
