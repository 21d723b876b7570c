/*
 * Covers /duel showinv and /duel seeinv. One player offers their inventory, the other opens it to
 * look, and a further offer is held back by cooldowns until the first expires or is used.
 */
package me.torsatec.Duel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.junit.Test;

public class ShowInvTest extends StandIn {
	@Test
	public void sharedInventoryCanBeSeenButNotTouched() {
		run("join alice", "join bob", "give alice 276", "give alice 322 3", "alice /duel showinv bob");
		assertTrue(told("alice").endsWith("Sent request."));
		assertTrue(told("bob").endsWith("alice has offered to share their inventory.\nType '/duel seeinv' to accept."));
		run("bob /duel seeinv", "click bob 0");
		// bob's open window is alice's actual inventory. A click there must be cancelled so the
		// sword stays with her.
		assertSame(player("alice").getInventory(), open("bob"));
		assertEquals(Material.DIAMOND_SWORD, player("alice").getInventory().getItem(0).getType());
		assertNull(player("bob").getInventory().getItem(0));
		run("close bob", "bob /duel seeinv", "alice /duel showinv dave");
		// The offer is used up and the window closed, so a click in bob's own inventory is no
		// longer cancelled.
		InventoryClickEvent click = new InventoryClickEvent(player("bob"), player("bob").getInventory(), 0);
		console.server.getPluginManager().callEvent(click);
		assertFalse(click.isCancelled());
		assertTrue(told("bob").endsWith("You don't have a current request."));
		assertTrue(told("alice").endsWith("That player is not online."));
	}

	@Test
	public void offersHaveCooldownsAndExpire() {
		run("join alice", "join bob", "join carol", "alice /duel showinv bob", "alice /duel showinv carol", "carol /duel showinv bob");
		assertTrue(told("alice").endsWith("You have 30 second(s) before sharing your inventory again."));
		assertTrue(told("carol").endsWith("You have 30 second(s) before that player can view another inventory."));
		run("wait 595", "bob /duel seeinv");
		assertTrue(told("alice").endsWith("bob did not view your inventory."));
		assertTrue(told("bob").endsWith("You don't have a current request."));
		run("alice /duel showinv bob", "bob /duel seeinv", "close bob", "carol /duel showinv bob", "wait 595");
		// Counting the split pieces shows alice got the expiry message only once. Her second
		// offer, which bob viewed, sends none.
		assertEquals(1, told("alice").split("did not view").length - 1);
		assertTrue(told("carol").endsWith("bob did not view your inventory."));
	}
}
