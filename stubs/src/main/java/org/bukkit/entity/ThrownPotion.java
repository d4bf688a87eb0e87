// Stand-in for the game's ThrownPotion entity.
package org.bukkit.entity;

public class ThrownPotion extends Entity {
}
