// Stand-in for the game's Fireball entity.
package org.bukkit.entity;

public class Fireball extends Entity {
}
