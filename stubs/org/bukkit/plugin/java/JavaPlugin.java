// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: a plug-in's data folder, config, commands and description.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private PluginDescriptionFile description;
	private File dataFolder;
	private Map<String, PluginCommand> commands;
	private FileConfiguration config;

	/** Host side: what the server hands a plug-in it loads. */
	public void init(PluginDescriptionFile d, File folder, Map<String, PluginCommand> cmds) {
		description = d; dataFolder = folder; commands = cmds;
	}

	public String getName() { return description.getName(); }
	public PluginDescriptionFile getDescription() { return description; }
	public File getDataFolder() { return dataFolder; }
	public Server getServer() { return Bukkit.getServer(); }
	public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }
	public void onEnable() {}
	public void onDisable() {}

	/** The data folder's config.yml, with the plug-in's own config.yml for the values it lacks. */
	public FileConfiguration getConfig() {
		if (config != null) return config;
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream in = getResource("config.yml");
		if (in != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
		return config;
	}

	private InputStream getResource(String name) { return getClass().getClassLoader().getResourceAsStream(name); }

	public void saveDefaultConfig() {
		File f = new File(dataFolder, "config.yml");
		if (f.exists()) return;
		try (InputStream in = getResource("config.yml")) {
			// A missing bundled config.yml is skipped here; Bukkit's saveDefaultConfig throws
			// IllegalArgumentException.
			if (in == null) return;
			dataFolder.mkdirs();
			Files.copy(in, f.toPath());
		} catch (IOException e) {
			// Bukkit logs a failed copy instead of throwing.
			throw new IllegalStateException(e);
		}
	}
}
