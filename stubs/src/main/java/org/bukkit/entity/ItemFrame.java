// Stand-in for the game's ItemFrame entity.
package org.bukkit.entity;

public class ItemFrame extends Entity {
}
