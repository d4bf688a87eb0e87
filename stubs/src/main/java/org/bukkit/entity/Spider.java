// Stand-in for the game's Spider entity.
package org.bukkit.entity;

public class Spider extends Entity {
}
