// Stand-in for the game's LightningStrike entity.
package org.bukkit.entity;

public class LightningStrike extends Entity {
}
