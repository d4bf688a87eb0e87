// Stand-in for the game's Wolf entity.
package org.bukkit.entity;

public class Wolf extends Entity {
}
