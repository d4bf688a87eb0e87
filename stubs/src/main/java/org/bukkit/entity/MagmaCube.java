// Stand-in for the game's MagmaCube entity.
package org.bukkit.entity;

public class MagmaCube extends Slime {
}
