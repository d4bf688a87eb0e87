// Stand-in for the game's ThrownExpBottle entity.
package org.bukkit.entity;

public class ThrownExpBottle extends Entity {
}
