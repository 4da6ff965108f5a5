// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration: nested values by dotted path, with defaults, saved as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
	protected Map<String, Object> root = new LinkedHashMap<>();
	private FileConfiguration defaults;

	public void setDefaults(FileConfiguration d) { defaults = d; }

	/** The value at a dotted path, else the default's, else null. */
	public Object get(String path) {
		Object v = root;
		for (String k : path.split("\\.")) v = v instanceof Map<?, ?> m ? m.get(k) : null;
		return v != null || defaults == null ? v : defaults.get(path);
	}

	public boolean contains(String path) { return get(path) != null; }

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> m = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(m.get(keys[i]) instanceof Map)) {
				if (value == null) return;
				m.put(keys[i], new LinkedHashMap<String, Object>());
			}
			m = (Map<String, Object>) m.get(keys[i]);
		}
		if (value == null) m.remove(keys[keys.length - 1]);
		else m.put(keys[keys.length - 1], value);
	}

	public String getString(String path) { Object v = get(path); return v == null ? null : v.toString(); }
	public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }
	public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }
	public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }

	/** A new list on each call. */
	public List<String> getStringList(String path) {
		List<String> l = new ArrayList<>();
		if (get(path) instanceof List<?> v) for (Object o : v) if (o != null && !(o instanceof Map || o instanceof List)) l.add(o.toString());
		return l;
	}

	public void save(File f) throws IOException {
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(f.toPath(), root.isEmpty() ? "" : new Yaml(o).dump(root), StandardCharsets.UTF_8);
	}
}
