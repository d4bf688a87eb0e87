// Stand-in for the game's Squid entity.
package org.bukkit.entity;

public class Squid extends Entity {
}
