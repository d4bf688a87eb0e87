// Stand-in for the game's EnderSignal entity.
package org.bukkit.entity;

public class EnderSignal extends Entity {
}
