// Stand-in for the game's Egg entity.
package org.bukkit.entity;

public class Egg extends Entity {
}
