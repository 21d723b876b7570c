// Stand-in for Bukkit's FileConfiguration (not the real server's API): a root section with defaults,
// item stacks, and a save to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public abstract class FileConfiguration extends ConfigurationSection {
	public FileConfiguration() {
		super(new LinkedHashMap<String, Object>(), null);
	}

	public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

	/** An item stack read back from a file is a map, as ItemStack.serialize wrote it. */
	@SuppressWarnings("unchecked")
	public ItemStack getItemStack(String path) {
		Object value = get(path);
		return value instanceof Map ? ItemStack.deserialize((Map<String, Object>) value) : (ItemStack) value;
	}

	public abstract void save(File file) throws IOException;
}
