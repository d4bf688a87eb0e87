// Stand-in for the game's Ghast entity.
package org.bukkit.entity;

public class Ghast extends Entity {
}
