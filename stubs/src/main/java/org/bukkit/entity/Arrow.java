// Stand-in for the game's Arrow entity.
package org.bukkit.entity;

public class Arrow extends Entity {
}
