// Stand-in for the game's EnderCrystal entity.
package org.bukkit.entity;

public class EnderCrystal extends Entity {
}
