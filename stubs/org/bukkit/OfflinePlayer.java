// Stand-in for Bukkit's OfflinePlayer (not the real server's API).
package org.bukkit;

public interface OfflinePlayer {
	boolean isOnline();
}
