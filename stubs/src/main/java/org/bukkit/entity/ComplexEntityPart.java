// Stand-in for the game's ComplexEntityPart entity.
package org.bukkit.entity;

public class ComplexEntityPart extends Entity {
}
