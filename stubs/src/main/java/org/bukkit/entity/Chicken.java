// Stand-in for the game's Chicken entity.
package org.bukkit.entity;

public class Chicken extends Entity {
}
