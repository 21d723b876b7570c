/*
 * Runs a two-player duel system from Bukkit events, keeping its state in maps and the player
 * config held by the main plugin object. A challenger picks an arena in the Arenas menu, which
 * moves both players into duelerMap, duelerArenaMap and the save-state maps and teleports them.
 * onDamage ends the duel when a player's hit would drop a dueler below one health, gives the
 * winner a random configured reward and restores both players. onLeave tears down the same state
 * when a participant or spectator quits, storing their return spot under pendingTeleport for
 * onJoin to apply. preChat blocks commands during duels, and the close handler keeps a pending
 * challenger's arena menu open.
 */
package me.torsatec.Duel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;

public class EventHandles implements Listener {
	/**
	 * Plugin object that owns the shared maps (pendingAcceptMap, pendingArenaMap, duelerMap,
	 * saveStateLoc and the rest) and the configs, and is the scheduler owner for every delayed
	 * task here.
	 */
	main	mainClass;
	GuiMaker	GM;



	@EventHandler
	public void onTp(PlayerTeleportEvent e) {
		mainClass.getServer().getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable() {
			public void run() {
				if(mainClass.duelerMap.containsKey(e.getPlayer())) {
					e.setCancelled(true);
				}
			}
			}, 4);
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();

		// A pendingTeleport entry is written only by onLeave, for a dueler or spectator who quit,
		// and holds the spot saved before they entered the arena.
		if(mainClass.getPlayerConfig().contains("pendingTeleport." + p.getName())) {
			String locString = mainClass.getPlayerConfig().getString("pendingTeleport." + p.getName());
			// The entry is cleared and saved before the teleport is scheduled, so the return
			// happens once even if the player rejoins again.
			mainClass.getPlayerConfig().set("pendingTeleport." + p.getName(), null);
			mainClass.savePlayerConfig();
			mainClass.reloadPlayerConfig();

			// Splits with main.LOC_SPLIT into world name, x, y, z, yaw and pitch, the order
			// onLeave writes them in.
			String[] locArgs = locString.split(main.LOC_SPLIT);
			final Location loc = new Location(Bukkit.getWorld(locArgs[0]), Double.valueOf(locArgs[1]), Double.valueOf(locArgs[2]), Double.valueOf(locArgs[3]), Float.valueOf(locArgs[4]), Float.valueOf(locArgs[5]));

			mainClass.getServer().getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable() {
				public void run() {
					p.teleport(loc);

					p.sendMessage(mainClass.starter);
					p.sendMessage("You left in the middle of a duel!");
				}
				}, 10);
		}
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		Player oP = null;

		// Walks every arena's spectator list, fetching the key by index from keySet on each pass;
		// a quitting spectator's saved spot goes to pendingTeleport and the name is removed
		// through the iterator, which avoids ConcurrentModificationException mid-loop.
		for(int i = 0; i < mainClass.spectatorNameList.size(); i++) {
			String arenaKey = (String) mainClass.spectatorNameList.keySet().toArray()[i];
			List<String> spectators = mainClass.spectatorNameList.get(arenaKey);
			Iterator<String> spectatorIterator = spectators.iterator();
			while(spectatorIterator.hasNext()) {
				String spectator = spectatorIterator.next();
				if(spectator.equals(p.getName())) {

					Location loc = mainClass.saveStateLoc.get(p);
					// Example: world "arena" at 10.5, 64.0, -3.0 with yaw 90.0 and pitch 0.0 gives
					// "arena_10.5_64.0_-3.0_90.0_0.0".
					String locString = loc.getWorld().getName() + "_" + loc.getX() + "_" + loc.getY() + "_" + loc.getZ() + "_" + loc.getYaw() + "_" + loc.getPitch();

					mainClass.getPlayerConfig().set("pendingTeleport." + p.getName(), locString);
					mainClass.savePlayerConfig();
					mainClass.reloadPlayerConfig();

					spectatorIterator.remove();
					// Remove then put writes the same list object back under its key.
					mainClass.spectatorNameList.remove(arenaKey);
					mainClass.spectatorNameList.put(arenaKey, spectators);

				}
			}
		}

		// pendingAcceptMap is checked with the quitter as key here and as value below, and both
		// players' entries are removed so neither stays pending.
		if(mainClass.pendingAcceptMap.containsKey(p)) { // If the dueler causes a duel request and then leaves
			oP = mainClass.pendingAcceptMap.get(p); // Other player
			oP.sendMessage(mainClass.starter);
			oP.sendMessage("Your challenger left the game!");

			mainClass.pendingAcceptMap.remove(p);
			mainClass.pendingAcceptMap.remove(oP);
		} else if(mainClass.pendingAcceptMap.containsValue(p)) { // If a dueler dueled someone, then left
			for(Player player : mainClass.pendingAcceptMap.keySet()) {
				if(mainClass.pendingAcceptMap.get(player).equals(p)) { // If we found her
					oP = player; // Other player
					oP.sendMessage(mainClass.starter);
					oP.sendMessage("Your challenger left the game!");

					mainClass.pendingAcceptMap.remove(p);
					mainClass.pendingAcceptMap.remove(oP);
					break;
				}
			}
		}

		// pendingArenaMap maps the challenger choosing an arena to the opponent; only the
		// challenger-as-key case is handled.
		if(mainClass.pendingArenaMap.containsKey(p)) { // If a dueler challenges someone, and then leaves
			oP = mainClass.pendingArenaMap.get(p); // Other player
			oP.sendMessage(mainClass.starter);
			oP.sendMessage("Your challenger left the game!");

			mainClass.pendingArenaMap.remove(p);
			mainClass.pendingArenaMap.remove(oP);
		}

		// duelerMap holds each pair both ways, so the opponent comes from the quitter's own entry.
		if(mainClass.duelerMap.containsKey(p)) { // If a dueler in the middle of a duel leaves
			oP = mainClass.duelerMap.get(p); // Other player
			oP.sendMessage(mainClass.starter);
			oP.sendMessage("Your challenger left the game!");

			// Both players are healed to 20 with fire and potion effects cleared, as onDamage does
			// at a duel's end.
			p.setHealth(20);
			p.setFireTicks(0);

			for(PotionEffect effect : p.getActivePotionEffects()) {
				p.removePotionEffect(effect.getType());
			}

			oP.setHealth(20);
			oP.setFireTicks(0);

			for(PotionEffect effect : oP.getActivePotionEffects()) {
				oP.removePotionEffect(effect.getType());
			}

			// Saved locations and game modes are read into locals first because their entries are
			// removed below.
			Location pLoc = mainClass.saveStateLoc.get(p);
			Location oPLoc = mainClass.saveStateLoc.get(oP);
			GameMode pGM = mainClass.saveStateGM.get(p);
			GameMode oPGM = mainClass.saveStateGM.get(oP);


			String arenaName = mainClass.duelerArenaMap.get(p);

			mainClass.duelerNameList.remove(p.getName());
			mainClass.duelerNameList.remove(oP.getName());
			mainClass.duelerMap.remove(p);
			mainClass.duelerMap.remove(oP);
			mainClass.duelerArenaMap.remove(p);
			mainClass.duelerArenaMap.remove(oP);
			mainClass.saveStateGM.remove(p);
			mainClass.saveStateLoc.remove(p);
			mainClass.saveStateGM.remove(oP);
			mainClass.saveStateLoc.remove(oP);
			// Pairs with the savePlayerState(..., true) calls made when the arena was chosen.
			mainClass.savePlayerState(p, false);
			mainClass.savePlayerState(oP, false);



			// The quitter's return spot is stored under pendingTeleport for onJoin to apply on
			// their next join, while the opponent, still online, is teleported at once.
			String locString = pLoc.getWorld().getName() + "_" + pLoc.getX() + "_" + pLoc.getY() + "_" + pLoc.getZ() + "_" + pLoc.getYaw() + "_" + pLoc.getPitch();

			mainClass.getPlayerConfig().set("pendingTeleport." + p.getName(), locString);
			mainClass.savePlayerConfig();
			mainClass.reloadPlayerConfig();

			oP.teleport(oPLoc);
			p.setGameMode(pGM);
			oP.setGameMode(oPGM);


			// Online spectators of that arena are sent back to the spot saved when they began
			// spectating and dropped from the list; offline names stay in it.
			List<String> spectators = mainClass.spectatorNameList.get(arenaName);
			if(spectators != null) {
				Iterator<String> spectatorIterator = spectators.iterator();
				while(spectatorIterator.hasNext()) {
					String playerName = spectatorIterator.next();
					if(Bukkit.getOfflinePlayer(playerName).isOnline()) {
						Bukkit.getPlayer(playerName).teleport(mainClass.saveStateLoc.get(Bukkit.getPlayer(playerName)));
						spectatorIterator.remove();
					}
				}
				// Only an arena that had spectators gets its list back, since the quit loop above
				// reads every stored list.
				mainClass.spectatorNameList.remove(arenaName);
				mainClass.spectatorNameList.put(arenaName, spectators);
			}
		}
	}



	@EventHandler
	public void preChat(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		// Example: "/duel spectate" gives words[0] "/duel" and cmd "duel"; the message without
		// "duel" still has a space, so substring(6), skipping slash and space, yields "spectate"
		// and args is ["spectate"]. A bare "/duel" leaves args empty.
		String[] words = e.getMessage().split(" ");
		String cmd = words[0].replace("/", "");

		String[] args = new String[0];
		if(e.getMessage().replace(cmd, "").contains(" ")) {
			String removed = e.getMessage().substring(cmd.length() + 2);
			args = removed.split(" ");
		}

		// Any command from a player in duelerMap is cancelled, duel commands included.
		if(mainClass.duelerMap.containsKey(p)) {
			e.setCancelled(true);
			p.sendMessage(mainClass.starter);
			p.sendMessage("You can't do that while dueling.");
			return;
		}

		if(cmd.equalsIgnoreCase("duel") && args.length == 1 && args[0].equalsIgnoreCase("spectate")) { // If the command is a duel command and they are trying to spectate, while in the middle of a challenge
			// A player has a request when they are either side of pendingAcceptMap or a key in
			// pendingArenaMap.
			if(mainClass.pendingAcceptMap.containsKey(p) || mainClass.pendingAcceptMap.containsValue(p) || mainClass.pendingArenaMap.containsKey(p)) {
				e.setCancelled(true);
				p.sendMessage(mainClass.starter);
				p.sendMessage("You can't do that while you have a duel request.");
				return;
			}
		}
	}







	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {

		// These two negative slot numbers end the handler before any menu check.
		if(e.getSlot() == -999) {
			return;
		} else if(e.getSlot() == -99) {
			return;
		}

		// Players in viewingShowInv, which onInventoryClose clears, cannot take or move anything.
		if(mainClass.viewingShowInv.contains(e.getWhoClicked())) {
			e.setCancelled(true);
			return;
		}

		// Arena menu, titled bold "Arenas" followed by convertToInvisibleString("duel"); every
		// click in it is cancelled.
		if(e.getInventory().getTitle().equalsIgnoreCase(ChatColor.BOLD + "Arenas" + mainClass.convertToInvisibleString("duel"))) {
			e.setCancelled(true);

			// A click in the player's own inventory, below the menu, is no choice.
			if(e.getCurrentItem() == null || e.getRawSlot() >= e.getInventory().getSize()) {
				return;
			} else if(e.getCurrentItem().equals(GM.LastPage)) {
				// The item in slot 49 must be named like "Page 3/5": splitting at "/" gives "Page
				// 3", removing "Page " leaves 3, so LastPage opens page 2. Slot 0 is emptied so
				// onInventoryClose, fired as the new menu replaces this one, does not reopen page
				// 1.
				final int page = Integer.parseInt(e.getInventory().getItem(49).getItemMeta().getDisplayName().split("/")[0].replace("Page ", ""));
				final Player p = ((Player) e.getWhoClicked());
				e.getInventory().setItem(0, new ItemStack(Material.AIR));
				Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable() {
					public void run() {
						p.openInventory(mainClass.GM.makeArenaMenu(p, mainClass.pendingArenaMap.get(p), page-1));
					}
					}, 1);
			} else if(e.getCurrentItem().equals(GM.NextPage)) {
				// Same parse, so from "Page 3/5" NextPage opens page 4.
				final int page = Integer.parseInt(e.getInventory().getItem(49).getItemMeta().getDisplayName().split("/")[0].replace("Page ", ""));
				final Player p = ((Player) e.getWhoClicked());
				e.getInventory().setItem(0, new ItemStack(Material.AIR));
				Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable() {
					public void run() {
						p.openInventory(mainClass.GM.makeArenaMenu(p, mainClass.pendingArenaMap.get(p), page+1));
					}
					}, 1);
			} else if(e.getCurrentItem().equals(GM.MainMenu_Filler) || e.getCurrentItem().getType().equals(Material.SKULL_ITEM) || (e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().getDisplayName().contains("Page "))) {
				// Filler, skull items and the page label do nothing.
				return;
			} else {

				// The clicked item's display name, with colors stripped by undoColors, is taken as
				// the arena name.
				final String arenaName = mainClass.undoColors(e.getCurrentItem().getItemMeta().getDisplayName());

				// A barrier named in bold red "Missing Perms" is ignored.
				if(arenaName.equalsIgnoreCase(mainClass.undoColors(ChatColor.RED + "" + ChatColor.BOLD + "Missing Perms")) && e.getCurrentItem().getType().equals(Material.BARRIER)) {
					return;
				}

				// Slot 0 is emptied around closeInventory so the close handler finds nothing there
				// and does not reopen the menu, then put back.
				final ItemStack item0 = e.getInventory().getItem(0);
				e.getInventory().setItem(0, new ItemStack(Material.AIR));
				((Player) e.getWhoClicked()).closeInventory();
				e.getInventory().setItem(0, item0);


				final Player p = (Player) e.getWhoClicked();
				// The opponent is the clicker's pendingArenaMap value; game mode and location of
				// both are stored before anything moves, for restoring when the duel ends or a
				// player quits.
				final Player oP = mainClass.pendingArenaMap.get(p);
				mainClass.saveStateGM.put(p, p.getGameMode());
				mainClass.saveStateLoc.put(p, p.getLocation());

				mainClass.saveStateGM.put(oP, oP.getGameMode());
				mainClass.saveStateLoc.put(oP, oP.getLocation());
				// players.yml keeps the same state, with the inventories, for a reload mid-duel.
				mainClass.savePlayerState(p, true);
				mainClass.savePlayerState(oP, true);

				// The teleport runs two ticks later, after the menu has closed; the clicker takes
				// arena position 1 and the opponent position 2, both switched to survival.
				mainClass.getServer().getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable() {
					public void run() {
						mainClass.teleportToArena(1, p, arenaName);
						p.setGameMode(GameMode.SURVIVAL);
						mainClass.teleportToArena(2, oP, arenaName);
						oP.setGameMode(GameMode.SURVIVAL);
					}
					}, 2);


				p.sendMessage(mainClass.starter);
				p.sendMessage("Let the duel commence!");
				oP.sendMessage(mainClass.starter);
				oP.sendMessage("Let the duel commence!");

				// The pair leaves pendingArenaMap and becomes duelers: duelerMap links each to the
				// other and duelerArenaMap to the arena, which onDamage and onLeave read to end
				// the duel.
				mainClass.pendingArenaMap.remove(oP);
				mainClass.pendingArenaMap.remove(p);

				mainClass.duelerNameList.add(p.getName());
				mainClass.duelerNameList.add(oP.getName());
				mainClass.duelerMap.put(p, oP);
				mainClass.duelerMap.put(oP, p);
				mainClass.duelerArenaMap.put(p, arenaName);
				mainClass.duelerArenaMap.put(oP, arenaName);
			}
		} else if(e.getInventory().getTitle().equalsIgnoreCase(ChatColor.BOLD + "Duels" + mainClass.convertToInvisibleString("duel"))) {
			// Spectator menu, matched the same way with bold "Duels"; its page buttons work as in
			// the arena menu but rebuild with makeSpectatorMenu.
			e.setCancelled(true);

			if(e.getCurrentItem() == null || e.getRawSlot() >= e.getInventory().getSize()) {
				return;
			} else if(e.getCurrentItem().equals(GM.LastPage)) {
				final int page = Integer.parseInt(e.getInventory().getItem(49).getItemMeta().getDisplayName().split("/")[0].replace("Page ", ""));
				final Player p = ((Player) e.getWhoClicked());
				e.getInventory().setItem(0, new ItemStack(Material.AIR));
				Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable() {
					public void run() {
						p.openInventory(mainClass.GM.makeSpectatorMenu(page-1));
					}
					}, 1);
			} else if(e.getCurrentItem().equals(GM.NextPage)) {
				final int page = Integer.parseInt(e.getInventory().getItem(49).getItemMeta().getDisplayName().split("/")[0].replace("Page ", ""));
				final Player p = ((Player) e.getWhoClicked());
				e.getInventory().setItem(0, new ItemStack(Material.AIR));
				Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable() {
					public void run() {
						p.openInventory(mainClass.GM.makeSpectatorMenu(page+1));
					}
					}, 1);
			} else if(e.getCurrentItem().equals(GM.MainMenu_Filler) || (e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().getDisplayName().contains("Page "))) {
				return;
			} else {

				final String arenaName = mainClass.undoColors(e.getCurrentItem().getItemMeta().getDisplayName());

				// A new list is used when the arena has no spectators yet; the clicker's name is
				// added and the list stored under the arena name.
				List<String> spectators = new ArrayList<String>();
				if(mainClass.spectatorNameList.get(arenaName) != null) {
					spectators = mainClass.spectatorNameList.get(arenaName);
				}
				spectators.add(e.getWhoClicked().getName());
				mainClass.spectatorNameList.remove(arenaName);
				mainClass.spectatorNameList.put(arenaName, spectators);
				// onDamage and onLeave send spectators back to this saved spot.
				mainClass.saveStateLoc.put(((Player) e.getWhoClicked()), e.getWhoClicked().getLocation());

				// Spectators are placed at arena position 3 on the next tick.
				mainClass.getServer().getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable() {
					public void run() {
						mainClass.teleportToArena(3, ((Player) e.getWhoClicked()), arenaName);
					}
					}, 1);

			}
		}
	}


	@SuppressWarnings("deprecation")
	@EventHandler
	public boolean onDamage(EntityDamageEvent e) {
		// Only players in duelerMap are handled; the outcome depends on whether a player dealt the
		// hit.
		if(e.getEntityType().equals(EntityType.PLAYER)) {

			Player p = (Player) e.getEntity();
			// Health left after this hit; below 1 counts as lethal. Example: 6 health taking 5.5
			// leaves 0.5, so the hit is lethal.
			double finalHealth = p.getHealth() - e.getFinalDamage();

			if(mainClass.duelerMap.containsKey(p)) {
				// Damage without an attacking entity and not of cause ENTITY_ATTACK never kills a
				// dueler: a lethal hit is cancelled with health unchanged.
				if(!(e instanceof EntityDamageByEntityEvent)) {
					if(!e.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK)) {
						if(finalHealth < 1) {
							p.setHealth(p.getHealth());
							e.setCancelled(true);
						}
						return false;
					}
				} else {
					EntityDamageByEntityEvent edbeEvent = (EntityDamageByEntityEvent) e;

					// A player's hit that would drop the dueler below 1 ends the duel: p loses and
					// the opponent from duelerMap wins.
					if(edbeEvent.getDamager().getType().equals(EntityType.PLAYER)) {
						if(finalHealth < 1) {
							Player oP = mainClass.duelerMap.get(p);
							p.sendMessage(mainClass.starter);
							p.sendMessage("You have lost the duel!");
							oP.sendMessage(mainClass.starter);

							Random rand = new Random();
							// Picks one key of the Rewards section at random; the section must
							// exist and hold keys, since Random.nextInt throws on a bound of 0.
							// Example: three keys give rewardInt 0 to 2.
							ConfigurationSection entries = mainClass.getConfig().getConfigurationSection("Rewards");
							int rewardInt = rand.nextInt(entries.getKeys(false).size());
							String itemIdentifier = (String) entries.getKeys(false).toArray()[rewardInt];

							// The id entry reads "material:data", so "5:2" gives numeric material
							// 5 with data 2; amount comes from the amount entry, and name and
							// optional lore are colored with makeColors.
							ItemStack item = new ItemStack(Material.getMaterial(Integer.valueOf(entries.getString(itemIdentifier + ".id").split(":")[0])), entries.getInt(itemIdentifier + ".amount"), Short.valueOf(entries.getString(itemIdentifier + ".id").split(":")[1]));
							ItemMeta  meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
							meta.setDisplayName(mainClass.makeColors(entries.getString(itemIdentifier + ".name")));
							List<String> lore = new ArrayList<String>();
							if(entries.contains(itemIdentifier + ".lore")) {
								for(String s : entries.getStringList(itemIdentifier + ".lore")) {
									lore.add(mainClass.makeColors(s));
								}
							}
							meta.setLore(lore);
							item.setItemMeta(meta);


							// Both players are reset before their state is restored.
							p.setHealth(20);
							p.setFireTicks(0);

							for(PotionEffect effect : p.getActivePotionEffects()) {
								p.removePotionEffect(effect.getType());
							}

							oP.setHealth(20);
							oP.setFireTicks(0);

							for(PotionEffect effect : oP.getActivePotionEffects()) {
								oP.removePotionEffect(effect.getType());
							}


							// Saved state is read into locals before the maps are cleared below.
							String arenaName = mainClass.duelerArenaMap.get(p);
							Location pLoc = mainClass.saveStateLoc.get(p);
							Location oPLoc = mainClass.saveStateLoc.get(oP);
							GameMode pGM = mainClass.saveStateGM.get(p);
							GameMode oPGM = mainClass.saveStateGM.get(oP);

							mainClass.duelerNameList.remove(p.getName());
							mainClass.duelerNameList.remove(oP.getName());
							mainClass.duelerMap.remove(p);
							mainClass.duelerMap.remove(oP);
							mainClass.duelerArenaMap.remove(p);
							mainClass.duelerArenaMap.remove(oP);
							mainClass.saveStateGM.remove(p);
							mainClass.saveStateLoc.remove(p);
							mainClass.saveStateGM.remove(oP);
							mainClass.saveStateLoc.remove(oP);
							mainClass.savePlayerState(p, false);
							mainClass.savePlayerState(oP, false);


							// Teleport and game mode restore wait five ticks; the event is
							// cancelled below so the final hit never lands.
							Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable() {
								public void run() {
									p.teleport(pLoc);
									oP.teleport(oPLoc);
									p.setGameMode(pGM);
									oP.setGameMode(oPGM);
								}
								}, 5);

							// firstEmpty returns -1 for a full inventory, so the reward drops at
							// the winner's feet; otherwise it fills the first empty slot.
							if(oP.getInventory().firstEmpty() == -1) {
								oP.getWorld().dropItemNaturally(oP.getLocation(), item);

								oP.sendMessage("You have won the duel! Your inventory is full so your reward is on the ground!");
							} else {
								oP.getInventory().setItem(oP.getInventory().firstEmpty(), item);
								oP.sendMessage("You have won the duel! Here is your reward!");
							}

							// Online spectators are returned to their saved spot, taken off the
							// list and told the winner's name.
							List<String> spectators = mainClass.spectatorNameList.get(arenaName);
							if(spectators != null) {
								Iterator<String> spectatorIterator = spectators.iterator();
								while(spectatorIterator.hasNext()) {
									String playerName = spectatorIterator.next();
									if(Bukkit.getOfflinePlayer(playerName).isOnline()) {
										Bukkit.getPlayer(playerName).teleport(mainClass.saveStateLoc.get(Bukkit.getPlayer(playerName)));
										spectatorIterator.remove();

										Bukkit.getPlayer(playerName).sendMessage(mainClass.starter);
										Bukkit.getPlayer(playerName).sendMessage("The battle has ended! " + oP.getName() + " is the champion!");
									}
								}
							}


							e.setCancelled(true);
							return false;
						}
					} else { // If the entity that damaged is not a player
						// Lethal damage from a non-player entity is cancelled, as for damage with
						// no entity.
						if(finalHealth < 1) {
							p.setHealth(p.getHealth());
							e.setCancelled(true);
						}
						return false;
					}
				}
			}
		}
		return false;
	}


	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		if(!(e.getPlayer() instanceof Player)) {
			return;
		}

		final Player p = ((Player) e.getPlayer());

		// Closing any inventory ends the view-only state tracked in viewingShowInv.
		mainClass.viewingShowInv.remove(p);

		if(e.getInventory().getTitle().equalsIgnoreCase(ChatColor.BOLD + "Arenas" + mainClass.convertToInvisibleString("duel"))) {
			// A challenger still in pendingArenaMap who closes the arena menu gets page 1 reopened
			// on the next tick, so the menu stays up until an arena is chosen; click handlers
			// empty slot 0 first when they close or replace it.
			if(mainClass.pendingArenaMap.containsKey(p) && e.getInventory().getItem(0) != null) {
				e.getInventory().setItem(0, new ItemStack(Material.AIR));

				Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable() {
					public void run() {
						p.openInventory(mainClass.GM.makeArenaMenu(p, mainClass.pendingArenaMap.get(p), 1));
					}
					}, 1);
			}
		}
	}
}
