// Stand-in for the game's MushroomCow entity.
package org.bukkit.entity;

public class MushroomCow extends Entity {
}
