// Stand-in for Bukkit's static gateway (not the real server's API): hands on to the running stand-in Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	/**
	 * Each new Server overwrites this field unchecked, unlike Bukkit, whose setServer refuses a
	 * second server.
	 */
	static Server server;

	public static Server getServer() { return server; }
	public static World getWorld(String name) { return server.getWorld(name); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static ItemFactory getItemFactory() { return server.getItemFactory(); }
}
