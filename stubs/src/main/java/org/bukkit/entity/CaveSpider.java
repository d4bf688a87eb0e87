// Stand-in for the game's CaveSpider entity.
package org.bukkit.entity;

public class CaveSpider extends Spider {
}
