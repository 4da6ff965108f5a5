// Stand-in for Bukkit's org.bukkit.command.PluginCommand: a command from plugin.yml, run as a server runs it.
package org.bukkit.command;

import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
	private final Plugin plugin;
	private final Map<?, ?> yml;
	private CommandExecutor executor;

	/** Host side: yml is the command's entry under plugin.yml's commands (may be null). */
	public PluginCommand(String name, Plugin plugin, Map<?, ?> yml) {
		super(name);
		this.plugin = plugin;
		this.yml = yml == null ? Map.of() : yml;
	}

	public void setExecutor(CommandExecutor e) { executor = e; }

	public List<?> getAliases() {
		Object a = yml.get("aliases");
		return a instanceof List<?> l ? l : a == null ? List.of() : List.of(a);
	}

	/** Host side: permission check, the executor, then the usage text if it returned false. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		// Throws IllegalStateException where Bukkit throws CommandException.
		if (!Bukkit.getPluginManager().isPluginEnabled(plugin))
			throw new IllegalStateException("Cannot execute command '" + label + "' in plugin " + plugin.getName() + " - plugin is disabled.");
		Object perm = yml.get("permission"), msg = yml.get("permission-message"), usage = yml.get("usage");
		if (perm != null && !sender.hasPermission(perm.toString())) {
			String m = msg == null ? "§cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error." : msg.toString().replace("<permission>", perm.toString());
			for (String line : m.split("\n")) if (!line.isEmpty()) sender.sendMessage(line);
			return true;
		}
		// Executor exceptions propagate here; Bukkit wraps them in CommandException.
		if (executor != null && executor.onCommand(sender, this, label, args)) return true;
		if (usage != null) for (String line : usage.toString().replace("<command>", label).split("\n")) if (!line.isEmpty()) sender.sendMessage(line);
		return false;
	}
}
