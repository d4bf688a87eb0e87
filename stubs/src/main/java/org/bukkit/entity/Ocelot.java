// Stand-in for the game's Ocelot entity.
package org.bukkit.entity;

public class Ocelot extends Entity {
}
