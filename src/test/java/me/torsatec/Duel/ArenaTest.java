/*
 * Drives the arena admin commands through console lines and reads back the arena YAML files,
 * player messages, menus and positions. arena() puts the two dueler spawns and the spectator spawn
 * at x 100, 110 and 105, which is where the expected spawn strings come from.
 */
package me.torsatec.Duel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class ArenaTest extends StandIn {
	/**
	 * Loads the file afresh on each call, so every assertion sees what the latest command wrote.
	 */
	private YamlConfiguration pit() {
		return YamlConfiguration.loadConfiguration(new File("plugins/Duel/arenas/pit.yml"));
	}

	@Test
	public void setupCommandsWriteTheArenaFile() {
		arena("pit");
		// arena() already created pit, so createarena must answer with the already-exists message
		// checked below rather than rewrite the spawns.
		run("admin /duel setdescription pit &aLava pit", "admin /duel setarenaitem pit 322:1", "admin /duel createarena pit");
		// The stored form is world_x_y_z_yaw_pitch, with yaw and pitch zero because the admin was
		// moved without a facing.
		assertEquals("world_100.0_70.0_100.0_0.0_0.0", pit().getString("duelerspawn1"));
		assertEquals("world_110.0_70.0_100.0_0.0_0.0", pit().getString("duelerspawn2"));
		assertEquals("world_105.0_80.0_100.0_0.0_0.0", pit().getString("spectatorspawn"));
		assertEquals("&aLava pit", pit().getString("description"));
		assertTrue(player("admin").messages.contains("Successfully set description to:\n\u00a7aLava pit"));
		assertTrue(told("admin").endsWith("That arena already exists. If you wish to reset it, just delete it and remake it."));
		run("join alice duel.pit", "join bob", "alice /duel bob", "bob /duel accept");
		ItemStack icon = open("alice").getItem(0);
		// Both sides are rebuilt with amount 1 and data 1, so only the icon's material, 322, is
		// compared.
		assertEquals(new ItemStack(Material.GOLDEN_APPLE, 1, (short) 1), new ItemStack(icon.getType(), 1, (short) 1));
		assertEquals(Collections.singletonList("\u00a7aLava pit"), icon.getItemMeta().getLore());
		run("admin /duel setarenaitem pit 276");
		assertEquals("276:0", pit().getString("itemid"));
		run("admin /duel deletearena pit", "admin /duel setduelerspawn1 pit");
		assertFalse(new File("plugins/Duel/arenas/pit.yml").exists());
		assertTrue(told("admin").endsWith("That arena doesn't exist."));
	}

	@Test
	public void namesOutsideTheFolderAndMissingPermissionsAreRefused() {
		// Joined to the arenas folder, ../config would name plugins/Duel/config.yml, so both
		// commands must refuse it and leave that file in place.
		run("join admin op", "join alice", "admin /duel createarena ../config", "admin /duel deletearena ../config", "alice /duel createarena pit");
		assertTrue(told("admin").contains("That arena name is not valid."));
		assertTrue(told("admin").endsWith("That arena doesn't exist."));
		assertTrue(new File("plugins/Duel/config.yml").exists());
		assertFalse(new File("plugins/Duel/arenas/pit.yml").exists());
		assertTrue(told("alice").endsWith("Shows a suspicious player your inventory before dueling"));
	}

	@Test
	public void listArenasGivesNamesAndDescriptions() {
		run("join alice", "alice /duel listarenas");
		assertTrue(told("alice").endsWith("There are no arenas!"));
		arena("pit");
		run("admin /duel setdescription pit &aLava pit", "alice /duel listarenas");
		assertTrue(told("alice").endsWith("- pit\nLava pit"));
	}

	@Test
	public void reloadReadsTheConfigAndClearsRequests() throws Exception {
		arena("pit");
		run("join alice", "join bob", "alice /duel bob", "alice /duel reload");
		assertTrue(told("alice").endsWith("That player is not online."));
		// Replaces the whole config with a request limit of 3 instead of the default 10. After the
		// reload, bob's request from alice must be gone and the next one must expire within 55
		// ticks.
		Files.write(Paths.get("plugins/Duel/config.yml"), "Time_Before_Request_Terminates: 3\n".getBytes());
		run("admin /duel reload", "bob /duel accept", "alice /duel bob", "wait 55");
		assertTrue(told("admin").endsWith("Successfully reloaded"));
		assertTrue(told("bob").contains("You have no pending requests at the moment."));
		assertTrue(told("alice").endsWith("bob did not accept your duel request."));
	}

	@Test
	public void reloadMidDuelPutsDuelersBackAsTheyWere() {
		arena("pit");
		// alice starts in the nether, in creative, with five golden apples, and all of this must
		// come back when the duel is cut short.
		run("join alice duel.pit", "join bob", "give alice 322 5", "move alice 3 64 3 world_nether");
		player("alice").setGameMode(GameMode.CREATIVE);
		startDuel();
		run("give alice 276", "admin /duel reload", "wait 5");
		assertEquals("world_nether 3.0 64.0 3.0", at("alice"));
		assertEquals(GameMode.CREATIVE, player("alice").getGameMode());
		assertEquals(new ItemStack(Material.GOLDEN_APPLE, 5), player("alice").getInventory().getItem(0));
		assertNull(player("alice").getInventory().getItem(1));
		assertTrue(plugin().duelerMap.isEmpty());
	}

	@Test
	public void serverReloadRestoresAnInterruptedDuelButNotAFinishedOne() {
		arena("pit");
		run("join alice duel.pit", "join bob", "move bob 5 64 5");
		startDuel();
		run("reload", "wait 5");
		assertEquals("world 0.0 64.0 0.0", at("alice"));
		assertEquals("world 5.0 64.0 5.0", at("bob"));
		startDuel();
		// bob's 20 damage takes alice from full health to zero and ends the duel normally, so the
		// reload must leave the later positions alone.
		run("hit bob alice 20", "wait 5", "move alice 7 64 7", "move bob 8 64 8", "reload", "wait 5");
		assertEquals("world 7.0 64.0 7.0", at("alice"));
		assertEquals("world 8.0 64.0 8.0", at("bob"));
		startDuel();
		// Disabling alone, which then cancels the plugin's tasks, must already put alice back at 7
		// 64 7, where she stood before this third duel.
		console.server.disable();
		assertEquals("world 7.0 64.0 7.0", at("alice"));
	}
}
