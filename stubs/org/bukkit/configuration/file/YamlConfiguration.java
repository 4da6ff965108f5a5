// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration: a FileConfiguration read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/** A missing or unreadable file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File f) {
		YamlConfiguration c = new YamlConfiguration();
		try {
			if (f.exists()) c.root = strings(new Yaml().load(Files.readString(f.toPath(), StandardCharsets.UTF_8)));
		} catch (Exception e) {
			System.err.println("Cannot load " + f + ": " + e);
		}
		return c;
	}

	public static YamlConfiguration loadConfiguration(Reader r) {
		YamlConfiguration c = new YamlConfiguration();
		// Bad YAML throws here; Bukkit logs it and returns an empty configuration.
		c.root = strings(new Yaml().load(r));
		return c;
	}

	/** Maps with string keys all the way down, as Bukkit's sections have. */
	private static Map<String, Object> strings(Object o) {
		Map<String, Object> m = new LinkedHashMap<>();
		if (o instanceof Map<?, ?> in) for (Map.Entry<?, ?> e : in.entrySet()) m.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? strings(e.getValue()) : e.getValue());
		return m;
	}
}
