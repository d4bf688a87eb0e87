// Stand-in for the game's Weather entity.
package org.bukkit.entity;

public class Weather extends Entity {
}
