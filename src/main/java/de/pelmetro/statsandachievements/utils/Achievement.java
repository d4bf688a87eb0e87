/*
 * Holds one achievement record in public mutable fields, which the constructor sets from its
 * arguments and callers may read or change directly.
 */
package de.pelmetro.statsandachievements.utils;

public class Achievement {
	public int id;
	public String name;
	public String description;
	public int playerId;
	public String player;
	public int block;
	public String command;
	
	public Achievement(int id, String name, String description, int playerId, String player, int block, String command) {
		this.id = id;
		this.name = name;
		this.description = description;
		// The id and name of the player are stored as given, with no check that they match.
		this.playerId = playerId;
		this.player = player;
		this.block = block;
		this.command = command;
	}

}
