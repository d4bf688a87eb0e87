// Stand-in for the game's ExperienceOrb entity.
package org.bukkit.entity;

public class ExperienceOrb extends Entity {
}
