// Stand-in for the game's TNTPrimed entity.
package org.bukkit.entity;

public class TNTPrimed extends Entity {
}
