// Stand-in for the game's SmallFireball entity.
package org.bukkit.entity;

public class SmallFireball extends Fireball {
}
