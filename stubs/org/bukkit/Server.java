// Stand-in for the Minecraft server (not the real one): the worlds, the players, the tick scheduler,
// and the one plugin it loads from plugin.yml, as a Bukkit host does.
package org.bukkit;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	public final PrintStream out;
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	public final World world = world("world");
	/** Everyone who ever joined, by lower-case name; a player who rejoins is the same object. */
	public final Map<String, Player> players = new LinkedHashMap<String, Player>();
	public JavaPlugin plugin;
	Set<String> commands;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final ItemFactory itemFactory = new ItemFactory();

	public Server(PrintStream out) {
		this.out = out;
		Bukkit.server = this;
	}

	/** Creates the class that plugin.yml names as main, gives it plugins/<name>, and enables it. */
	public void enable() throws ReflectiveOperationException {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
		commands = yml.getConfigurationSection("commands").getKeys(false);
		plugin = (JavaPlugin) Class.forName(yml.getString("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, yml.getString("name"));
		plugin.setEnabled(true);
	}

	public void disable() {
		plugin.setEnabled(false);
		scheduler.cancelTasks(plugin);
		pluginManager.unregisterAll(plugin);
	}

	/** Hands a command that plugin.yml declares to the plugin's onCommand; false for any other. */
	public boolean dispatchCommand(Player p, String label, String[] args) {
		if (!commands.contains(label.toLowerCase())) return false;
		plugin.onCommand(p, new org.bukkit.command.Command(), label, args);
		return true;
	}

	public BukkitScheduler getScheduler() { return scheduler; }
	public PluginManager getPluginManager() { return pluginManager; }
	public ItemFactory getItemFactory() { return itemFactory; }

	public Inventory createInventory(Object holder, int size, String title) {
		return new Inventory(size, title);
	}

	public Collection<Player> getOnlinePlayers() {
		Collection<Player> online = new ArrayList<Player>();
		for (Player p : players.values()) if (p.isOnline()) online.add(p);
		return online;
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		Player p = players.get(name.toLowerCase());
		return p != null ? p : () -> false;
	}

	public Player getPlayer(String name) {
		Player p = players.get(name.toLowerCase());
		return p != null && p.isOnline() ? p : null;
	}

	/** The world of that name, made when first walked into. */
	public World world(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}
}
