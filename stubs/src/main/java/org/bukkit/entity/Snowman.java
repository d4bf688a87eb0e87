// Stand-in for the game's Snowman entity.
package org.bukkit.entity;

public class Snowman extends Entity {
}
