// Stand-in for the game's Witch entity.
package org.bukkit.entity;

public class Witch extends Entity {
}
