// Stand-in for the game's Giant entity.
package org.bukkit.entity;

public class Giant extends Entity {
}
