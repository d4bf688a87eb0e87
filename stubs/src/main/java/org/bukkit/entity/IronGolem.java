// Stand-in for the game's IronGolem entity.
package org.bukkit.entity;

public class IronGolem extends Entity {
}
