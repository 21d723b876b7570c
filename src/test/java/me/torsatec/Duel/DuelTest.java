/*
 * Covers a duel from challenge to its end, using the arena pit that alice may use. Each test
 * issues challenges, accepts and menu clicks, lets ticks pass with wait, then checks messages,
 * positions, health, inventories and the plugin's duelerMap and pendingAcceptMap. startDuel()
 * leaves alice as challenger on spawn 1 and bob on spawn 2.
 */
package me.torsatec.Duel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.Before;
import org.junit.Test;

public class DuelTest extends StandIn {
	@Before
	public void setUp() {
		arena("pit");
		// bob is moved off the join spot 0 64 0, so after a duel his return spot can be told apart
		// from alice's.
		run("join alice duel.pit", "join bob", "join carol", "move bob 5 64 5");
	}

	private String name(Inventory inv, int slot) {
		return inv.getItem(slot).getItemMeta().getDisplayName();
	}

	@Test
	public void challengeIsSentAndExpires() {
		run("alice /duel bob");
		assertTrue(told("alice").endsWith("Sending request now..."));
		assertTrue(told("bob").endsWith("alice has requested to duel you!\nType '/duel accept' to accept."));
		// 195 ticks is enough for an unanswered request to expire under the default config, so the
		// late accept finds nothing.
		run("wait 195", "bob /duel accept");
		assertTrue(told("alice").endsWith("bob did not accept your duel request."));
		assertTrue(told("bob").endsWith("You have no pending requests at the moment."));
	}

	@Test
	public void challengeIsRefusedForSelfOfflineCooldownsAndBusyPlayers() {
		run("alice /duel alice", "alice /duel dave");
		assertTrue(told("alice").contains("You can't duel yourself."));
		assertTrue(told("alice").endsWith("That player is not online."));
		// alice has just sent a request, so her own sending cooldown blocks her. bob has just
		// received one, so his receiving cooldown blocks carol. Both are 15 seconds by default.
		run("alice /duel bob", "alice /duel carol", "carol /duel bob");
		assertTrue(told("alice").endsWith("You have 15 second(s) before requesting again."));
		assertTrue(told("carol").endsWith("bob has 15 second(s) before receiving requests."));
		// Zero cooldowns in the loaded config let the next requests get past the cooldown checks
		// and reach the busy checks.
		cooldowns(0);
		run("carol /duel bob", "alice /duel carol");
		assertTrue(told("carol").endsWith("bob already have a current request."));
		assertTrue(told("alice").endsWith("You already have a current request."));
		// Once alice picks the arena, bob is in a duel and still counts as having a request.
		run("bob /duel accept", "click alice 0", "carol /duel bob");
		assertTrue(told("carol").endsWith("bob already have a current request."));
	}

	@Test
	public void acceptOpensTheArenaMenuUntilTheChoiceExpires() {
		run("alice /duel bob", "bob /duel accept");
		assertTrue(told("bob").endsWith("Please wait while the challenger picks the map..."));
		assertEquals("pit", name(open("alice"), 0));
		// The arena choice times out within 595 ticks. The menu is then closed, so alice's open
		// inventory is her own again.
		run("wait 595");
		assertTrue(told("alice").endsWith("You did not pick an arena in time! The duel request has terminated."));
		assertTrue(told("bob").endsWith("alice did not pick an arena in time! The duel request has terminated."));
		assertSame(player("alice").getInventory(), open("alice"));
	}

	@Test
	public void arenaMenuHasFillerHeadsAndPages() {
		// With pit, this makes 37 arenas, more than page 1 holds, so the menu reports two pages.
		for (int i = 1; i <= 36; i++) run("admin /duel createarena a" + i);
		run("alice /duel bob", "bob /duel accept");
		Inventory menu = open("alice");
		assertEquals(Material.STAINED_GLASS_PANE, menu.getItem(44).getType());
		assertEquals("Player 1", name(menu, 45));
		assertEquals("Player 2", name(menu, 53));
		assertEquals("Page 1/2", name(menu, 49));
		// Slot 50 turns to the next page. Closing the menu brings a fresh one back on page 1, and
		// the one-tick waits let each reopened menu appear.
		run("click alice 50", "wait 1");
		assertEquals("Page 2/2", name(open("alice"), 49));
		run("close alice", "wait 1");
		assertEquals("Page 1/2", name(open("alice"), 49));
	}

	@Test
	public void barrierAndEmptySlotClicksDoNothing() {
		// bob lacks any arena permission, so his menu shows a barrier. Slot 0 is the barrier, slot
		// 20 is empty, and slot 54 is the stick in his own inventory below the menu, and none of
		// them may start a duel.
		run("give bob 280", "bob /duel alice", "alice /duel accept");
		assertEquals(Material.BARRIER, open("bob").getItem(0).getType());
		run("click bob 0", "click bob 20", "click bob 54", "wait 3");
		assertTrue(plugin().duelerMap.isEmpty());
		assertEquals("world 5.0 64.0 5.0", at("bob"));
	}

	@Test
	public void duelStartsOnTheSpawnsInSurvival() {
		player("alice").setGameMode(GameMode.CREATIVE);
		// Spawn 1 is reset in world_nether to show that the challenger is sent to spawn 1 in
		// whatever world it names.
		run("move admin 100 70 100 world_nether", "admin /duel setduelerspawn1 pit");
		startDuel();
		assertEquals("world_nether 100.0 70.0 100.0", at("alice"));
		assertEquals("world 110.0 70.0 100.0", at("bob"));
		assertEquals(GameMode.SURVIVAL, player("alice").getGameMode());
		assertTrue(told("alice").endsWith("Let the duel commence!"));
		assertTrue(told("bob").endsWith("Let the duel commence!"));
	}

	@Test
	public void lethalHitEndsTheDuelWithARewardAndSendsEveryoneBack() {
		player("alice").setGameMode(GameMode.CREATIVE);
		player("alice").effects.add(new PotionEffect(PotionEffectType.SPEED));
		startDuel();
		// 15 then 5 damage takes alice from 20 to zero. Her health and effects must be reset, and
		// bob's reward must be one of the configured items.
		run("carol /duel spectate", "click carol 0", "wait 1", "hit alice bob 15", "hit alice bob 5");
		assertTrue(told("alice").endsWith("You have lost the duel!"));
		assertTrue(told("bob").endsWith("You have won the duel! Here is your reward!"));
		assertEquals(20, player("alice").getHealth(), 0);
		assertTrue(player("alice").effects.isEmpty());
		Material reward = player("bob").getInventory().getItem(0).getType();
		assertTrue(reward == Material.DIAMOND_SWORD || reward == Material.GOLDEN_APPLE);
		assertTrue(told("carol").endsWith("The battle has ended! bob is the champion!"));
		assertEquals("world 0.0 64.0 0.0", at("carol"));
		run("wait 5");
		assertEquals("world 0.0 64.0 0.0", at("alice"));
		assertEquals("world 5.0 64.0 5.0", at("bob"));
		assertEquals(GameMode.CREATIVE, player("alice").getGameMode());
		// The old request's expiry must not fire after the duel has ended.
		run("wait 190");
		assertFalse(told("alice").contains("did not accept"));
	}

	@Test
	public void mobAndFallHitsCannotEndADuel() {
		startDuel();
		// 25 damage from a zombie or a fall would be lethal and must be cancelled. A 5-damage
		// zombie hit is taken normally, leaving 15.
		run("hit alice zombie 25", "hit alice fall 25");
		assertEquals(20, player("alice").getHealth(), 0);
		run("hit alice zombie 5");
		assertEquals(15, player("alice").getHealth(), 0);
		assertSame(player("bob"), plugin().duelerMap.get(player("alice")));
	}

	@Test
	public void rewardIsDroppedWhenTheInventoryIsFull() {
		startDuel();
		// 36 sticks fill every slot of bob's inventory, so the reward is dropped in the world
		// instead.
		for (int i = 0; i < 36; i++) run("give bob 280");
		run("hit alice bob 20");
		assertTrue(told("bob").endsWith("Your inventory is full so your reward is on the ground!"));
		assertEquals(1, console.server.world.drops.size());
	}

	@Test
	public void commandsAreRefusedWhileDuelingAndSpectateWhileInARequest() {
		run("alice /duel bob", "bob /duel spectate");
		assertTrue(told("bob").endsWith("You can't do that while you have a duel request."));
		run("bob /duel accept", "click alice 0", "alice /duel listarenas");
		assertTrue(told("alice").endsWith("You can't do that while dueling."));
	}

	@Test
	public void spectatorPicksARunningDuel() {
		run("carol /duel spectate");
		assertTrue(told("carol").endsWith("There are currently no duels happening."));
		startDuel();
		// The stick puts an item in carol's own slot 0, which the window shows as slot 54.
		// Clicking it, or the empty slot 20, must not pick a duel.
		run("give carol 280", "carol /duel spectate", "click carol 20", "click carol 54");
		assertTrue(open("carol").getItem(0).getItemMeta().getLore().get(1).replaceAll("\u00a7.", "").matches("alice VS bob|bob VS alice"));
		run("click carol 0", "wait 1");
		assertEquals("world 105.0 80.0 100.0", at("carol"));
	}

	@Test
	public void quittingDuelerIsSentBackOnTheNextJoin() {
		run("move alice 3 64 3 world_nether");
		startDuel();
		// bob's health returns to full and he is sent back at once. alice is returned only when
		// she joins again, after the 10-tick wait.
		run("hit bob alice 5", "quit alice");
		assertTrue(told("bob").endsWith("Your challenger left the game!"));
		assertEquals(20, player("bob").getHealth(), 0);
		assertEquals("world 5.0 64.0 5.0", at("bob"));
		run("join alice", "wait 10");
		assertEquals("world_nether 3.0 64.0 3.0", at("alice"));
		assertTrue(told("alice").endsWith("You left in the middle of a duel!"));
		// carol's challenge to alice ends when carol quits. The later moves must survive the
		// reload, since no duel was running.
		run("carol /duel alice", "quit carol", "move alice 7 64 7", "move bob 8 64 8", "reload", "wait 5");
		assertTrue(told("alice").endsWith("Your challenger left the game!"));
		assertEquals("world 7.0 64.0 7.0", at("alice"));
		assertEquals("world 8.0 64.0 8.0", at("bob"));
	}

	@Test
	public void quittingChallengersEndOnlyTheirOwnRequests() {
		for (int i = 0; i < 16; i++) run("join p" + i);
		for (int i = 0; i < 16; i += 2) run("p" + i + " /duel p" + (i + 1));
		for (int i = 0; i < 16; i += 2) {
			run("quit p" + i);
			assertTrue(told("p" + (i + 1)).endsWith("Your challenger left the game!"));
			// Eight pairs start out. Each quit removes only its own request, so after p0 leaves, 7
			// remain.
			assertEquals(7 - i / 2, plugin().pendingAcceptMap.size());
		}
	}

	@Test
	public void quittingSpectatorIsSentBackOnTheNextJoin() {
		startDuel();
		run("carol /duel spectate", "click carol 0", "wait 1", "quit carol", "join carol", "wait 10");
		assertEquals("world 0.0 64.0 0.0", at("carol"));
		assertTrue(told("carol").endsWith("You left in the middle of a duel!"));
		// Once carol has been sent back, her pending-return entry must be removed from the player
		// config.
		assertNull(plugin().getPlayerConfig().getString("pendingTeleport.carol"));
	}
}
