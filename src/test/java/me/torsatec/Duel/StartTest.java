/*
 * Checks what the plugin writes on first start and how the help text depends on a player's
 * permissions.
 */
package me.torsatec.Duel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

public class StartTest extends StandIn {
	@Test
	public void startWritesTheConfig() {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("plugins/Duel/config.yml"));
		assertEquals(10, config.getInt("Time_Before_Request_Terminates"));
		assertEquals(2, config.getConfigurationSection("Rewards").getKeys(false).size());
	}

	@Test
	public void helpShowsStaffCommandsOnlyToStaff() {
		run("join alice", "join bob duel.reload", "alice /duel", "alice /duel createarena pit", "bob /duel what now");
		// Three pieces means two headers: the help for a bare /duel and the help given instead of
		// a refused createarena. bob holds duel.reload, so he also sees the staff section.
		assertEquals(3, told("alice").split("Duel Commands").length);
		assertTrue(told("alice").contains("/duel accept - Accepts a duel request"));
		assertFalse(told("alice").contains("Staff"));
		assertTrue(told("bob").endsWith("}---[Duel Staff Commands]---{\n/duel reload - Reloads the plugin"));
	}
}
