// Stand-in for the game's Slime entity.
package org.bukkit.entity;

public class Slime extends Entity {
}
