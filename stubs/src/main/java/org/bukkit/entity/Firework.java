// Stand-in for the game's Firework entity.
package org.bukkit.entity;

public class Firework extends Entity {
}
