// Stand-in for the game's WitherSkull entity.
package org.bukkit.entity;

public class WitherSkull extends Entity {
}
