/*
 * Base class for command objects. run stores the plugin, sender, command label and arguments in
 * shared fields and sets player only when the sender is a Player. It then calls the subclass's
 * execute, which reads those fields.
 */
package de.pelmetro.statsandachievements.commands;

import de.pelmetro.statsandachievements.SaAPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class CommandHandler {
	public CommandSender sender;
	public List<String> args = new ArrayList<String>();
	public String name;
	public Player player;
	public String usedCommand;
	public SaAPlugin plugin;
	public String hr = SaAPlugin.lang("show.stats.hr");
	
	public CommandHandler() {
	}

	public boolean run(SaAPlugin ref, CommandSender csender, String[] preArgs, String cmd) {
		plugin = ref;
		sender = csender;
		usedCommand = cmd;
		// The list is cleared so that arguments from an earlier run of this instance do not
		// remain.
		args.clear();
		
		for(String arg : preArgs)
			args.add(arg);
		
		player = sender instanceof Player ? (Player) sender : null;
		
		return execute();
	}
	
	public abstract boolean execute();

}
