// Stand-in for the game's Cow entity.
package org.bukkit.entity;

public class Cow extends Entity {
}
