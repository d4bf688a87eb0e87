// Stand-in for the game's PigZombie entity.
package org.bukkit.entity;

public class PigZombie extends Zombie {
}
