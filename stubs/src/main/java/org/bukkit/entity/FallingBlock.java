// Stand-in for the game's FallingBlock entity.
package org.bukkit.entity;

public class FallingBlock extends Entity {
}
