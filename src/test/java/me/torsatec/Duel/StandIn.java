package me.torsatec.Duel;

import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Console;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.After;
import org.junit.Before;

/**
 * Starts the stand-in server with the plugin as the console does, in an empty working folder, and
 * fails a test when a handler or task threw.
 */
public abstract class StandIn {
	Console console;
	private final ByteArrayOutputStream errors = new ByteArrayOutputStream();
	private PrintStream err = System.err;

	@Before
	public void start() throws Exception {
		delete(new File("plugins"));
		System.setErr(new PrintStream(errors, true));
		console = new Console(new PrintStream(new ByteArrayOutputStream()));
	}

	@After
	public void stop() {
		console.server.disable();
		System.setErr(err);
		assertFalse(errors.toString(), errors.toString().contains("Exception"));
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	void run(String... lines) {
		for (String line : lines) console.run(line);
	}

	main plugin() {
		return (main) console.server.plugin;
	}

	Player player(String name) {
		return console.server.players.get(name);
	}

	/** All that the player was told, a line each, without colours. */
	String told(String name) {
		return String.join("\n", player(name).messages).replaceAll("\u00a7.", "");
	}

	Inventory open(String name) {
		return player(name).getOpenInventory();
	}

	String at(String name) {
		return player(name).getLocation().toString();
	}

	void cooldowns(int seconds) {
		plugin().getConfig().set("Time_Before_Requesting_Another_Duel", seconds);
		plugin().getConfig().set("Time_Before_Receiving_Another_Duel_Request", seconds);
	}

	/** An admin makes the arena, with spawns away from where players join. */
	void arena(String name) {
		run("join admin op", "admin /duel createarena " + name,
				"move admin 100 70 100", "admin /duel setduelerspawn1 " + name,
				"move admin 110 70 100", "admin /duel setduelerspawn2 " + name,
				"move admin 105 80 100", "admin /duel setspectatorspawn " + name);
	}

	/** alice (allowed arena pit) challenges bob, who accepts, and she picks pit. */
	void startDuel() {
		run("alice /duel bob", "bob /duel accept", "click alice 0", "wait 2");
	}
}
