// Stand-in server's console (not part of Bukkit): starts the stand-in Server with the plugin and runs
// it on typed lines, printing what each player is told as "NAME: message".
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console {
	static final String HELP = "join NAME [op | PERMISSION...] | NAME /duel ... | move NAME X Y Z [WORLD] | give NAME ID[:DATA] [AMOUNT]\n"
			+ "click NAME SLOT | close NAME | hit NAME BY DAMAGE | wait TICKS | look NAME | quit NAME | reload";
	public final Server server;

	public Console(PrintStream out) throws ReflectiveOperationException {
		server = new Server(out);
		server.enable();
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(System.out);
		System.out.println(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) console.run(line);
		console.server.disable();
	}

	public void run(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			if (w.length > 1 && w[1].startsWith("/")) {
				command(player(w[0]), String.join(" ", Arrays.copyOfRange(w, 1, w.length)));
			} else if (w[0].equals("join")) {
				Player p = server.players.computeIfAbsent(w[1].toLowerCase(), k -> new Player(w[1], new Location(server.world, 0, 64, 0)));
				for (String perm : Arrays.copyOfRange(w, 2, w.length)) {
					if (perm.equals("op")) p.op = true;
					else p.permissions.add(perm);
				}
				p.online = true;
				server.getPluginManager().callEvent(new PlayerJoinEvent(p));
			} else if (w[0].equals("wait")) {
				server.getScheduler().run(Long.parseLong(w[1]));
			} else if (w[0].equals("reload")) {
				server.disable();
				server.enable();
			} else if (w[0].equals("move")) {
				player(w[1]).moveTo(new Location(w.length > 5 ? server.world(w[5]) : server.world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
			} else if (w[0].equals("give")) {
				String[] id = w[2].split(":");
				Material type = Material.getMaterial(Integer.parseInt(id[0]));
				if (type == null) throw new IllegalArgumentException("no item with id " + id[0]);
				Inventory inv = player(w[1]).getInventory();
				inv.setItem(inv.firstEmpty(), new ItemStack(type, w.length > 3 ? Integer.parseInt(w[3]) : 1, id.length > 1 ? Short.parseShort(id[1]) : 0));
			} else if (w[0].equals("click")) {
				click(player(w[1]), Integer.parseInt(w[2]));
			} else if (w[0].equals("close")) {
				player(w[1]).closeInventory();
			} else if (w[0].equals("hit")) {
				hit(player(w[1]), w[2], Double.parseDouble(w[3]));
			} else if (w[0].equals("look")) {
				look(player(w[1]));
			} else if (w[0].equals("quit")) {
				Player p = player(w[1]);
				server.getPluginManager().callEvent(new PlayerQuitEvent(p));
				p.online = false;
				p.closeInventory();
			} else if (!w[0].isEmpty()) {
				server.out.println(HELP);
			}
		} catch (IllegalArgumentException e) {
			server.out.println("! " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Player player(String name) {
		Player p = server.getPlayer(name);
		if (p == null) throw new IllegalArgumentException(name + " is not online");
		return p;
	}

	private void command(Player p, String message) {
		PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(p, message);
		server.getPluginManager().callEvent(e);
		// Splits the message as typed, so a message a handler changed is ignored, unlike a real
		// server, which runs the event's message.
		String[] words = message.substring(1).split(" ");
		if (!e.isCancelled() && !server.dispatchCommand(p, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			p.sendMessage("Unknown command. Type \"/help\" for help.");
		}
	}

	/**
	 * Slots past the open inventory's last are the clicker's own, below it in the window. A click
	 * that no handler cancels takes the item from the open inventory into the clicker's own.
	 */
	private void click(Player p, int slot) {
		Inventory open = p.getOpenInventory();
		InventoryClickEvent e = new InventoryClickEvent(p, open, slot);
		server.getPluginManager().callEvent(e);
		Inventory own = p.getInventory();
		if (!e.isCancelled() && slot < open.getSize() && open != own && open.getItem(slot) != null && own.firstEmpty() >= 0) {
			own.setItem(own.firstEmpty(), open.getItem(slot));
			open.setItem(slot, null);
		}
	}

	/** BY is an online player, a mob, or a cause of damage; damage that no handler cancels is taken. */
	private void hit(Player p, String by, double damage) {
		EntityType mob = null;
		for (EntityType type : EntityType.values()) if (type != EntityType.PLAYER && type.name().equalsIgnoreCase(by)) mob = type;
		EntityDamageEvent e;
		if (server.getPlayer(by) != null) {
			e = new EntityDamageByEntityEvent(server.getPlayer(by), p, damage);
		} else if (mob != null) {
			e = new EntityDamageByEntityEvent(new Entity(mob, p.getLocation()), p, damage);
		} else {
			e = new EntityDamageEvent(p, EntityDamageEvent.DamageCause.valueOf(by.toUpperCase()), damage);
		}
		server.getPluginManager().callEvent(e);
		// Takes the damage as typed rather than an amount a handler set on the event, unlike a
		// real server, which applies the event's final damage.
		if (!e.isCancelled()) p.setHealth(Math.max(0, p.getHealth() - damage));
	}

	private void look(Player p) {
		server.out.println(p.getName() + " at " + p.getLocation() + ", " + p.getGameMode() + ", health " + p.getHealth());
		if (p.getOpenInventory() != p.getInventory()) server.out.println("  open: " + slots(p.getOpenInventory()));
		server.out.println("  inventory: " + slots(p.getInventory()));
	}

	private static String slots(Inventory inv) {
		StringBuilder s = new StringBuilder(inv.getTitle().replaceAll("\u00a7.", ""));
		for (int i = 0; i < inv.getSize(); i++) if (inv.getItem(i) != null) s.append("\n    ").append(i).append(": ").append(inv.getItem(i));
		return s.toString();
	}
}
