// Stand-in for Bukkit's Plugin (not the real server's API).
package org.bukkit.plugin;

public interface Plugin {
	boolean isEnabled();
}
