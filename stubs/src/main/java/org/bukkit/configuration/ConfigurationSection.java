// Stand-in for Bukkit's configuration: values read by dotted paths from the YAML maps, keys in file order.
package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	private final Map<?, ?> values;

	public ConfigurationSection(Map<?, ?> values) {
		this.values = values;
	}

	public Object get(String path) {
		Object value = values;
		for(String key : path.split("\\.")) {
			Object found = null;
			if(value instanceof Map) {
				for(Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
					if(String.valueOf(entry.getKey()).equals(key)) {
						found = entry.getValue();
					}
				}
			}
			value = found;
		}
		return value;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : null;
	}

	/** The keys of this section itself; deep keys are not served. */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for(Object key : values.keySet()) {
			keys.add(String.valueOf(key));
		}
		return keys;
	}
}
