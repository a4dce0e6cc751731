// Stand-in for the Bukkit API: a config.yml read, falling back to the plugin jar's config.yml.
package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;

public class FileConfiguration {
	private final Map<?, ?> values;
	private final Map<?, ?> defaults;

	public FileConfiguration(Map<?, ?> values, Map<?, ?> defaults) {
		this.values = values == null ? Map.of() : values;
		this.defaults = defaults == null ? Map.of() : defaults;
	}

	private Object get(String path) {
		// Only top-level keys are read. Unlike Bukkit, a dotted path does not walk into nested
		// sections.
		Object value = values.get(path);
		return value == null ? defaults.get(path) : value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public List<String> getStringList(String path) {
		return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
	}
}
