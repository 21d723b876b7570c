// Stand-in for Bukkit's Player (not the real server's API): what the player is told, where they stand,
// their inventory and the one open on their screen, with the events a server fires for them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
	public final List<String> messages = new ArrayList<String>();
	public final Set<String> permissions = new HashSet<String>();
	public final List<PotionEffect> effects = new ArrayList<PotionEffect>();
	public boolean op, online;
	public int fireTicks;
	private GameMode gameMode = GameMode.SURVIVAL;
	private double health = 20;
	private final Inventory inventory = new Inventory(36, "Inventory");
	private Inventory open;

	public Player(String name, Location location) { super(name, location); }

	private static <E extends Event> E call(E event) {
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		Bukkit.getServer().out.println(getName() + ": " + message.replaceAll("\u00a7.", ""));
	}

	@Override
	public boolean isOnline() { return online; }

	public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

	/** A walk: no teleport event. */
	public void moveTo(Location location) { this.location = location; }

	/**
	 * The event here carries no from or to, so a handler can only cancel it, unlike Bukkit's,
	 * where it can also change the destination.
	 */
	public boolean teleport(Location to) {
		if (call(new PlayerTeleportEvent(this)).isCancelled()) return false;
		location = to;
		return true;
	}

	public void openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
	}

	public void closeInventory() {
		Inventory closed = open;
		open = null;
		if (closed != null) call(new InventoryCloseEvent(this, closed));
	}

	/** With nothing open, the player's own inventory. */
	public Inventory getOpenInventory() { return open != null ? open : inventory; }
	public Inventory getInventory() { return inventory; }
	public GameMode getGameMode() { return gameMode; }
	public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
	public double getHealth() { return health; }
	public void setHealth(double health) { this.health = health; }
	public void setFireTicks(int ticks) { fireTicks = ticks; }
	public List<PotionEffect> getActivePotionEffects() { return new ArrayList<PotionEffect>(effects); }

	public void removePotionEffect(PotionEffectType type) {
		for (PotionEffect effect : getActivePotionEffects()) if (effect.getType() == type) effects.remove(effect);
	}
}
