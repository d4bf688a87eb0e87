// Stand-in for the game's Enderman entity.
package org.bukkit.entity;

public class Enderman extends Entity {
}
