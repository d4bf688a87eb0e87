// Stand-in for the game's Minecart entity.
package org.bukkit.entity;

public class Minecart extends Entity {
}
