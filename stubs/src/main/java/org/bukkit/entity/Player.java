// Stand-in for a player on the game server. What the player is sent is printed with the player's
// name. With the Spout stand-in enabled, every player counts as using the Spout client.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.getspout.spoutapi.player.SpoutPlayer;

public class Player extends Entity implements CommandSender, SpoutPlayer {
	private final Server server;
	private final String name;
	private final World world;
	private final Inventory inventory = new Inventory(36);
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean online = true, sneaking, sprinting;
	private ItemStack itemInHand = new ItemStack(Material.AIR, 0);
	private float exp;
	private int level;

	public Player(Server server, String name, World world) {
		this.server = server;
		this.name = name;
		this.world = world;
	}

	public String getName() {
		return name;
	}

	public Player getPlayer() {
		return this;
	}

	public World getWorld() {
		return world;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/**
	 * Prints to the server's output with colour codes stripped, instead of sending to a client.
	 */
	public void sendMessage(String message) {
		server.getOutput().println("[" + name + "] " + message.replaceAll("\u00A7.", ""));
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public boolean isSprinting() {
		return sprinting;
	}

	public void setSprinting(boolean sprinting) {
		this.sprinting = sprinting;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * True for every player once a plug-in named Spout is loaded, unlike Spout, where it tells
	 * whether this player's client runs Spoutcraft.
	 */
	public boolean isSpoutCraftEnabled() {
		return server.getPluginManager().getPlugin("Spout") != null;
	}

	public void sendNotification(String title, String message, Material icon) {
		server.getOutput().println("[" + name + "] [Spout notification] " + (title + ": " + message + " (" + icon + ")").replaceAll("\u00A7.", ""));
	}
}
