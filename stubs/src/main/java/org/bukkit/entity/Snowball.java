// Stand-in for the game's Snowball entity.
package org.bukkit.entity;

public class Snowball extends Entity {
}
