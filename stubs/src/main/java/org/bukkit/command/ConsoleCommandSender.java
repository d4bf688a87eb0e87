// Stand-in for the game server's console: what it is sent is printed.
package org.bukkit.command;

import java.io.PrintStream;

public class ConsoleCommandSender implements CommandSender {
	private final PrintStream out;

	public ConsoleCommandSender(PrintStream out) {
		this.out = out;
	}

	public String getName() {
		return "CONSOLE";
	}

	public void sendMessage(String message) {
		out.println("[CONSOLE] " + message.replaceAll("\u00A7.", ""));
	}
}
