// Stand-in for Bukkit's FileConfiguration: a YAML file whose dotted paths go into sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> root;

	/**
	 * An empty file makes SnakeYAML return null, so root stays null, unlike Bukkit, which loads an
	 * empty configuration.
	 */
	public FileConfiguration(InputStream in) {
		root = new Yaml().load(in);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String path) {
		Map<String, Object> map = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map))
				map.put(keys[i], new LinkedHashMap<String, Object>());
			map = (Map<String, Object>) map.get(keys[i]);
		}
		return map;
	}

	private static String key(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = section(path).get(key(path));
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public String getString(String path) {
		Object value = section(path).get(key(path));
		return value == null ? null : value.toString();
	}

	/**
	 * Setting null stores a null value here, where Bukkit removes the key.
	 */
	public void set(String path, Object value) {
		section(path).put(key(path), value);
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			new Yaml(options).dump(root, out);
		}
	}
}
