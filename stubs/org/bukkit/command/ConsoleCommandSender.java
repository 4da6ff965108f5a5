// Stand-in for Bukkit's org.bukkit.command.ConsoleCommandSender: the server console, keeping (and maybe printing) what it is sent.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class ConsoleCommandSender implements CommandSender {
	private final List<String> messages = new ArrayList<>();
	private final BooleanSupplier echo;

	public ConsoleCommandSender(BooleanSupplier echo) { this.echo = echo; }

	public boolean hasPermission(String node) { return true; }

	public void sendMessage(String m) {
		messages.add(m);
		if (echo.getAsBoolean()) System.out.println("[console] " + m.replaceAll("§.", ""));
	}

	// Host side.
	public List<String> messages() { return messages; }
}
