// Stand-in for the game's Skeleton entity.
package org.bukkit.entity;

public class Skeleton extends Entity {
}
