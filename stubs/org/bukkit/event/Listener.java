// Stand-in for Bukkit's Listener (not the real server's API).
package org.bukkit.event;

public interface Listener {
}
