// Stand-in for the game's Zombie entity.
package org.bukkit.entity;

public class Zombie extends Entity {
}
