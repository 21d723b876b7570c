package me.torsatec.Duel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps all duel state in memory maps keyed by Player. Arena setup lives in one yml file per
 * arena, and saved player state lives in players.yml.
 */
public class main extends JavaPlugin implements Listener {
	//Message strings
	String starter;
	String commandsStarter;
	String staffCommandsStarter;
	String help;

	//Helper classes the plugin delegates tasks to
	GuiMaker GM = new GuiMaker();
	GuiHandler GH = new GuiHandler();
	EventHandles EH = new EventHandles();

	//Reference to this class
	main mainClass = this;

	//Creates maps for storing data
	Map<Player, Long> askingMap = new HashMap<Player, Long>();
	/**
	 * Times are System.currentTimeMillis() values, used for the request cooldowns.
	 */
	Map<Player, Long> askedMap = new HashMap<Player, Long>();
	/**
	 * Keyed by the asked player and valued by the asker, so "/duel accept" can look the asker up
	 * from the sender alone.
	 */
	Map<Player, Player> pendingAcceptMap = new HashMap<Player, Player>();
	Map<Player, Player> pendingArenaMap = new HashMap<Player, Player>();
	List<String> duelerNameList = new ArrayList<String>();
	Map<String, List<String>> spectatorNameList = new HashMap<String, List<String>>();
	Map<Player, Player> duelerMap = new HashMap<Player, Player>();
	Map<Player, String> duelerArenaMap = new HashMap<Player, String>();
	Map<Player, Location> saveStateLoc = new HashMap<Player, Location>();
	Map<Player, GameMode> saveStateGM = new HashMap<Player, GameMode>();
	/**
	 * Holds the start time of the latest inventory offer for both the sharer and the viewer.
	 */
	Map<Player, Long> showInvTimer = new HashMap<Player, Long>();
	/**
	 * Keyed by the viewer and valued by the sharer; an entry is removed once viewed or once its
	 * timer runs out.
	 */
	Map<Player, Player> showInvMap = new HashMap<Player, Player>();
	Set<Player> viewingShowInv = new HashSet<Player>();
	/**
	 * Splits a world_x_y_z_yaw_pitch string on its last five underscores only, so a world name may
	 * hold underscores, as "world_nether" does.
	 */
	static final String LOC_SPLIT = "_(?=([^_]*_){0,4}[^_]*$)";

	@Override
	public void onEnable() {
		saveDefaultConfig();

		//Formats the strings
		help = ChatColor.RESET + "" + ChatColor.GRAY;
		// RESET ends the bold title but also drops the aqua colour, so aqua is set again for the
		// closing bracket.
		starter = ChatColor.AQUA + "}---[" + ChatColor.BOLD + "Duel Notification" + ChatColor.RESET + ChatColor.AQUA + "]---{";
		commandsStarter = ChatColor.AQUA + "}---[" + ChatColor.BOLD + "Duel Commands" + ChatColor.RESET + ChatColor.AQUA + "]---{";
		staffCommandsStarter = ChatColor.AQUA + "}---[" + ChatColor.BOLD + "Duel Staff Commands" + ChatColor.RESET + ChatColor.AQUA + "]---{";

		//Registers events
		Bukkit.getPluginManager().registerEvents(this, this);
		Bukkit.getPluginManager().registerEvents(EH, this);

		//Logs it
		getLogger().info("Duel from TorsaTec powered ON!");

		//Delegate required variables to other classes
		GM.mainClass = this;
		GM.setItems();
		GH.mainClass = this;
		EH.mainClass = this;
		EH.GM = GM;

		//Restores any saved state of online players
		for (Player p : Bukkit.getOnlinePlayers()) {
			// Saved state in players.yml survives a restart, so players online at enable time are
			// restored from it.
			resetPlayer(p.getName());
		}
	}

	public void onDisable() {
		//Logs it
		getLogger().info("Duel from TorsaTec shutting down. Bshzzzzzz");

		//Resets duelers and clears saved state
		for (Player p : new ArrayList<Player>(duelerMap.keySet())) {
			// The key set is copied before looping because resetPlayer removes the player from
			// duelerMap, and changing a HashMap while iterating its own key set throws
			// ConcurrentModificationException.
			resetPlayer(p.getName());
		}
		duelerMap.clear();
		saveStateLoc.clear();
		saveStateGM.clear();
	}

	//Command handler
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		boolean listCommands = false;
		//Checks if sender is human and command is valid
		if (sender instanceof Player && label.equalsIgnoreCase("duel")) {
			// Senders that are not players and other labels get no reply.
			Player p = (Player) sender;

			//Checks the number of arguments
			if (args.length == 0) {
				listCommands = true;
			} else if (args.length == 1) {
				//reloads plugin, permission requires admin or reload permissions
				if (args[0].equalsIgnoreCase("reload") && (p.hasPermission("duel.reload") || p.hasPermission("duel.admin"))) {
					reloadPlugin();
					p.sendMessage(starter);
					p.sendMessage("Successfully reloaded");
				} else if (args[0].equalsIgnoreCase("listarenas")) {
					//Lists all arenas

					//Loads directory
					File folder = new File("plugins/Duel/arenas");
					//Gets all files in folder
					File[] arenaFiles = folder.listFiles();

					//Checks if the folder is empty or null, in which case there are no arenas
					p.sendMessage(starter);
					if (arenaFiles == null || arenaFiles.length == 0)
					{
						p.sendMessage("There are no arenas!");
						return false;
					}
					//Sends the name and description of every arena
					for (File f : arenaFiles) {
						//Gets arena name
						String arenaName = f.getName().replace(".yml", "");
						//Sends info
						p.sendMessage("- " + makeColors(arenaName));
						if (getArenaConfig(arenaName).contains("description")){
							p.sendMessage(makeColors(getArenaConfig(arenaName).getString("description")));
						}
					}
				} else if (args[0].equalsIgnoreCase("spectate")) {
					//Opens spectate GUI

					//Checks if there are fights going on, if not, just say so
					if (duelerMap.isEmpty()) {
						p.sendMessage(starter);
						p.sendMessage("There are currently no duels happening.");
						return false;
					}
					//Opens the spectator menu
					p.openInventory(GM.makeSpectatorMenu(1));
				} else if (args[0].equalsIgnoreCase("accept")) {
					//Accepts incoming duel request
					
					//Checks if the player has a pending request
					if (!pendingAcceptMap.containsKey(p)) {
						p.sendMessage(starter);
						p.sendMessage("You have no pending requests at the moment.");
						return false;
					}
					//gets asker and asked info
					Player asker = pendingAcceptMap.get(p);
					// The asked player is always the one running accept.
					Player asked = p;
					//Accepts request
					acceptRequest(asker, asked);
				} else if (args[0].equalsIgnoreCase("seeinv")) {
					//Views an inventory another player offered to share
					
					//Checks if player has an inventory to view
					if (!showInvMap.containsKey(p)) {
						p.sendMessage(starter);
						p.sendMessage("You don't have a current request.");
						return false;
					}
					//Marks the player as viewing a shared inventory
					viewingShowInv.add(p);
					//Opens inventory
					p.openInventory(showInvMap.get(p).getInventory());
					//Removes inventory from the showInvMap, meaning it can't be viewed any more
					showInvMap.remove(p);
				} else {
					//Starts the duel request process

					//Gets player name
					String playerName = args[0];
					//Checks if the other player is online
					if (!Bukkit.getOfflinePlayer(playerName).isOnline()) {
						p.sendMessage(starter);
						p.sendMessage("That player is not online.");
						return false;
					}
					//gets other player
					Player oP = Bukkit.getPlayer(playerName);
					//Checks if player is dueling themselves
					if (oP.getName().equals(p.getName())) {
						p.sendMessage("You can't duel yourself.");
						return false;
					}
					//Checks if asker needs to wait before sending another request
					if (askingMap.containsKey(p) && ((System.currentTimeMillis() - askingMap.get(p)) / 1000) < getConfig().getDouble("Time_Before_Requesting_Another_Duel")) {
						p.sendMessage(starter);
						int seconds = (int) (getConfig().getDouble("Time_Before_Requesting_Another_Duel") - ((System.currentTimeMillis() - askingMap.get(p)) / 1000));
						p.sendMessage("You have " + seconds + " second(s) before requesting again.");
						return false;
					}
					//Checks if player has been recently spammed with requests
					if (askedMap.containsKey(oP) && ((System.currentTimeMillis() - askedMap.get(oP)) / 1000) < getConfig().getDouble("Time_Before_Receiving_Another_Duel_Request")) {
						p.sendMessage(starter);
						int seconds = (int) (getConfig().getDouble("Time_Before_Receiving_Another_Duel_Request") - ((System.currentTimeMillis() - askedMap.get(oP)) / 1000));
						p.sendMessage(oP.getName() + " has " + seconds + " second(s) before receiving requests.");
						return false;
					}
					//Checks if asker already has a current request
					if (pendingAcceptMap.containsValue(p) || pendingArenaMap.containsKey(p) || duelerMap.containsKey(p)) {
						// Blocks the asker when they already asked someone (they appear as a value
						// of pendingAcceptMap), are choosing an arena, or are dueling.
						p.sendMessage(starter);
						p.sendMessage("You already have a current request.");
						return false;
					}
					//Checks if asked already has a current request
					if (pendingAcceptMap.containsKey(oP) || pendingArenaMap.containsKey(oP) || duelerMap.containsKey(oP)) {
						// Blocks when the asked player already holds an unanswered request, is in
						// arena selection with someone, or is dueling.
						p.sendMessage(starter);
						p.sendMessage(oP.getName() + " already have a current request.");
						return false;
					}
					//Starts asking stage of the Duel request
					askForDuel(p, oP);
				}
			} else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("createarena") && (p.hasPermission("duel.createarena") || p.hasPermission("duel.admin"))) {
					//Creates an arena file

					//Gets arena name
					String arenaName = args[1];
					//Checks that the arena file stays inside the arenas folder
					if (arenaFile(arenaName) == null) {
						p.sendMessage(starter);
						p.sendMessage("That arena name is not valid.");
						return false;
					}
					//Checks if it already exists
					if (arenaFile(arenaName).exists()) {
						p.sendMessage(starter);
						p.sendMessage("That arena already exists. If you wish to reset it, just delete it and remake it.");
						return false;
					}
					//Loads the file
					FileConfiguration arenaConfig = getArenaConfig(arenaName);
					//Saves it (saves a blank file)
					saveArenaConfig(arenaConfig, arenaName);
					//Sends message
					p.sendMessage(starter);
					p.sendMessage("Arena created!");
				} else if (args[0].equalsIgnoreCase("deletearena") && (p.hasPermission("duel.deletearena") || p.hasPermission("duel.admin"))) {
					//Deletes an arena file

					//Gets arena name
					String arenaName = args[1];
					File arenaFile = arenaFile(arenaName);
					//Checks if arena exists
					if (arenaFile == null || !arenaFile.exists()) {
						p.sendMessage(starter);
						p.sendMessage("That arena doesn't exist.");
						return false;
					}
					//Deletes the file
					arenaFile.delete();

					//Sends message
					p.sendMessage(starter);
					p.sendMessage("Arena removed.");
				} else if (args[0].equalsIgnoreCase("setduelerspawn1") && (p.hasPermission("duel.setduelerspawn") || p.hasPermission("duel.admin"))) {
					//Sets first dueler spawn for an arena

					//Gets arena name
					String arenaName = args[1];
					// Spawn strings are world_x_y_z_yaw_pitch, e.g.
					// "world_10.5_64.0_-3.2_90.0_0.0"; teleportToArena reads the parts back by
					// position.
					File arenaFile = arenaFile(arenaName);
					//Checks if arena exists
					if (arenaFile == null || !arenaFile.exists()) {
						p.sendMessage(starter);
						p.sendMessage("That arena doesn't exist.");
						return false;
					}
					//Gets location of player who entered the command
					String locString = p.getWorld().getName() + "_" + p.getLocation().getX() + "_" + p.getLocation().getY() + "_" + p.getLocation().getZ() + "_" + p.getLocation().getYaw() + "_" + p.getLocation().getPitch();
					//Loads the file
					FileConfiguration arenaConfig = getArenaConfig(arenaName);
					//Adds location to file
					arenaConfig.set("duelerspawn1", locString);
					//Saves the file
					saveArenaConfig(arenaConfig, arenaName);
					//Sends message
					p.sendMessage(starter);
					p.sendMessage("Successfully set the first dueler spawn location!");
				} else if (args[0].equalsIgnoreCase("setduelerspawn2") && (p.hasPermission("duel.setduelerspawn") || p.hasPermission("duel.admin"))) {
					//Sets 2nd dueler spawn for an arena

					//Gets arena name
					String arenaName = args[1];
					File arenaFile = arenaFile(arenaName);
					//Checks if arena exists
					if (arenaFile == null || !arenaFile.exists()) {
						p.sendMessage(starter);
						p.sendMessage("That arena doesn't exist.");
						return false;
					}
					//Gets location of player who entered the command
					String locString = p.getWorld().getName() + "_" + p.getLocation().getX() + "_" + p.getLocation().getY() + "_" + p.getLocation().getZ() + "_" + p.getLocation().getYaw() + "_" + p.getLocation().getPitch();
					//Loads the file
					FileConfiguration arenaConfig = getArenaConfig(arenaName);
					//Adds location to file
					arenaConfig.set("duelerspawn2", locString);
					//Saves the file
					saveArenaConfig(arenaConfig, arenaName);
					//Sends message
					p.sendMessage(starter);
					p.sendMessage("Successfully set the second dueler spawn location!");
				} else if (args[0].equalsIgnoreCase("setspectatorspawn") && (p.hasPermission("duel.setspectatorspawn") || p.hasPermission("duel.admin"))) {
					//Sets the spectator spawn for an arena

					//Gets arena name
					String arenaName = args[1];
					File arenaFile = arenaFile(arenaName);
					//Checks if arena exists
					if (arenaFile == null || !arenaFile.exists()) {
						p.sendMessage(starter);
						p.sendMessage("That arena doesn't exist.");
						return false;
					}
					//Gets location of player who entered the command
					String locString = p.getWorld().getName() + "_" + p.getLocation().getX() + "_" + p.getLocation().getY() + "_" + p.getLocation().getZ() + "_" + p.getLocation().getYaw() + "_" + p.getLocation().getPitch();
					//Loads the file
					FileConfiguration arenaConfig = getArenaConfig(arenaName);
					//Adds location to file
					arenaConfig.set("spectatorspawn", locString);
					//Saves the file
					saveArenaConfig(arenaConfig, arenaName);
					//Sends message
					p.sendMessage(starter);
					p.sendMessage("Successfully set the spectator spawn location!");
				} else if (args[0].equalsIgnoreCase("showinv")) {
					//Offers to show inventory to another player

					//Gets player name
					String pN = args[1];
					//Checks if other player is online
					if (!Bukkit.getOfflinePlayer(pN).isOnline()) {
						p.sendMessage(starter);
						p.sendMessage("That player is not online.");
						return false;
					}
					//Gets oP
					Player oP = Bukkit.getPlayer(pN);
					//Checks if player needs to wait before trying again
					if (showInvMap.containsValue(p) && ((System.currentTimeMillis() - showInvTimer.get(p)) / 1000) < getConfig().getDouble("Time_Before_Shared_Inventory_Request_Terminates")) {
						p.sendMessage(starter);
						int seconds = (int) (getConfig().getDouble("Time_Before_Shared_Inventory_Request_Terminates") - ((System.currentTimeMillis() - showInvTimer.get(p)) / 1000));
						p.sendMessage("You have " + seconds + " second(s) before sharing your inventory again.");
						return false;
					}
					//Checks if other player needs to wait before receiving another request
					if (showInvMap.containsKey(oP) && ((System.currentTimeMillis() - showInvTimer.get(oP)) / 1000) < getConfig().getDouble("Time_Before_Shared_Inventory_Request_Terminates")) {
						p.sendMessage(starter);
						int seconds = (int) (getConfig().getDouble("Time_Before_Shared_Inventory_Request_Terminates") - ((System.currentTimeMillis() - showInvTimer.get(oP)) / 1000));
						p.sendMessage("You have " + seconds + " second(s) before that player can view another inventory.");
						return false;
					}
					//Places people in variables
					showInvMap.put(oP, p);
					//Adds their timers to the list
					showInvTimer.put(p, System.currentTimeMillis());
					// Both players get the same start time, so the sharer can't offer again and
					// the viewer can't receive another offer until the timeout passes.
					showInvTimer.put(oP, System.currentTimeMillis());
					//Sends messages
					p.sendMessage(starter);
					p.sendMessage("Sent request.");
					oP.sendMessage(starter);
					oP.sendMessage(p.getName() + " has offered to share their inventory.\nType '/duel seeinv' to accept.");

					//Removes the request shortly before its time runs out
					Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
						@Override
						public void run() {
							// Runs 20 × timeout − 5 ticks after the offer, at 20 ticks per second.
							// With a 30 second timeout that is 595 ticks, 5 ticks before the
							// cooldown checks above stop blocking a new offer.
							if (showInvMap.get(oP) == p) {
								p.sendMessage(starter);
								p.sendMessage(oP.getName() + " did not view your inventory.");
								showInvMap.remove(oP);
							}
						}
					}, (long) (20 * getConfig().getDouble("Time_Before_Shared_Inventory_Request_Terminates") - 5));
				} else {
					//Invalid command or wrong permissions
					listCommands = true;
				}
			} else if (args.length > 2) {
				if (args[0].equalsIgnoreCase("setdescription") && (p.hasPermission("duel.setdescription") || p.hasPermission("duel.admin"))) {
					//Sets a description for an arena
					
					//Gets arena name
					String arenaName = args[1];
					File arenaFile = arenaFile(arenaName);
					//Checks if arena exists
					if (arenaFile == null || !arenaFile.exists()) {
						p.sendMessage(starter);
						p.sendMessage("That arena doesn't exist.");
						return false;
					}
					//Gets new description
					String total = "";
					// Joins all arguments with single spaces and no trailing space. For "/duel
					// setdescription pit &aLava pit" the result is "&aLava pit" once the first two
					// words are removed; colour codes are stored raw and converted on display.
					int wordIndex = 0;
					//For every word
					for (String s : args) {
						//If it is the last word
						if (wordIndex == args.length - 1) {
							//Add it without a trailing space
							total = total + s;
						} else {
							//, else add the word and a space
							total = total + s + " ";
						}
						//Increases the word index
						wordIndex++;
					}
					//Removes the subcommand name and space
					total = total.substring(args[0].length() + 1);
					//Removes the arena name
					total = total.substring(args[1].length() + 1);

					//Loads the file
					FileConfiguration arenaConfig = getArenaConfig(arenaName);
					//Changes the description
					arenaConfig.set("description", total);
					//Saves the file
					saveArenaConfig(arenaConfig, arenaName);

					//Sends a message
					p.sendMessage(starter);
					p.sendMessage("Successfully set description to:\n" + makeColors(total));
				} else if (args[0].equalsIgnoreCase("setarenaitem") && (p.hasPermission("duel.setarenaitem") || p.hasPermission("duel.admin"))) {
					//Sets the duel item for an arena

					//Gets arena name
					String arenaName = args[1];
					File arenaFile = arenaFile(arenaName);
					//Checks if arena exists
					if (arenaFile == null || !arenaFile.exists()) {
						p.sendMessage(starter);
						p.sendMessage("That arena doesn't exist.");
						return false;
					}
					//Gets item id
					String id = args[2];
					//Checks if it has colon, to add it if it doesn't
					if (!id.contains(":")) {
						// Stores ids in "id:data" form, so "5" becomes "5:0".
						id = id + ":0";
					}
					//Loads the file
					FileConfiguration arenaConfig = getArenaConfig(arenaName);
					//Changes the id
					arenaConfig.set("itemid", id);
					//Saves the file
					saveArenaConfig(arenaConfig, arenaName);

					//Sends message
					p.sendMessage(starter);
					p.sendMessage("Successfully set arena item.");
				} else {
					//Invalid command or wrong permissions
					listCommands = true;
				}
			} else {
				//Invalid command or wrong permissions
				listCommands = true;
			}
			//Lists commands
			if (listCommands) {
				p.sendMessage(commandsStarter);
				p.sendMessage("/duel (player_name)" + help + " - Challenges a player to a duel");
				p.sendMessage("/duel accept" + help + " - Accepts a duel request");
				p.sendMessage("/duel spectate" + help + " - Opens a GUI to spectate fights");
				p.sendMessage("/duel listarenas" + help + " - Lists arenas");
				p.sendMessage("/duel seeinv" + help + " - Views offering player's inventory");
				p.sendMessage("/duel showinv (player_name)" + help + " - Shows a suspicious player your inventory before dueling");
				if (p.hasPermission("duel.admin") || p.hasPermission("duel.reload") || p.hasPermission("duel.createarena") || p.hasPermission("duel.setdescription") || p.hasPermission("duel.deletearena") || p.hasPermission("duel.setduelerspawn") || p.hasPermission("duel.setspectatorspawn") || p.hasPermission("duel.setarenaitem")) {
					p.sendMessage(staffCommandsStarter);
					if (p.hasPermission("duel.reload") || p.hasPermission("duel.admin")) {
						p.sendMessage("/duel reload" + help + " - Reloads the plugin");	
					}
					if (p.hasPermission("duel.createarena") || p.hasPermission("duel.admin")) {
						p.sendMessage("/duel createarena (arena_name)" + help + " - Creates an arena ready for configuration");
					}
					if (p.hasPermission("duel.setdescription") || p.hasPermission("duel.admin")) {
						p.sendMessage("/duel setdescription (arena_name) (description)" + help + " - Sets an arena's description");
					}
					if (p.hasPermission("duel.deletearena") || p.hasPermission("duel.admin")) {
						p.sendMessage("/duel deletearena (arena_name)" + help + " - Removes an arena. Can't be undone");
					}
					if (p.hasPermission("duel.setduelerspawn") || p.hasPermission("duel.admin")) {
						p.sendMessage("/duel setduelerspawn1 (arena_name)" + help + " - Sets first spawn for duelers");
						p.sendMessage("/duel setduelerspawn2 (arena_name)" + help + " - Sets second spawn for duelers");
					}
					if (p.hasPermission("duel.setspectatorspawn") || p.hasPermission("duel.admin")) {
						p.sendMessage("/duel setspectatorspawn (arena_name)" + help + " - Sets the spawn for spectators");
					}
					if (p.hasPermission("duel.setarenaitem") || p.hasPermission("duel.admin")) {
						p.sendMessage("/duel setarenaitem (arena_name) (item_id)" + help + " - Sets the arena item id");
					}
				}
			}
		}
		//Always returns false
		return false;
	}

	private void reloadPlugin() {
		//Loads the directory
		File folder = new File("plugins/Duel/arenas");
		//Gets all files in directory
		File[] arenaFiles = folder.listFiles();

		//Does nothing when there are no arenas
		if (arenaFiles == null || arenaFiles.length == 0)
		{
			return;
		}
		//For every file in the directory
		for (File f : arenaFiles) {
			//Gets file name
			String arenaName = f.getName().replace(".yml", "");
			//Reloads the files
			reloadArenaConfig(arenaName);
		}
		//Reloads configurations
		reloadConfig();
		reloadPlayerConfig();
		//Resets everyone from duels
		for (Player p : new ArrayList<Player>(duelerMap.keySet())) {
			// The key set is copied because resetPlayer removes entries from duelerMap. Players
			// are reset before the maps are cleared below, since resetPlayer still needs their
			// entries.
			resetPlayer(p.getName());
		}
		//Clears all maps and lists
		askingMap.clear();
		askedMap.clear();
		pendingAcceptMap.clear();
		pendingArenaMap.clear();
		duelerNameList.clear();
		spectatorNameList.clear();
		duelerMap.clear();
		duelerArenaMap.clear();
		saveStateLoc.clear();
		saveStateGM.clear();
		showInvTimer.clear();
		showInvMap.clear();
		viewingShowInv.clear();
	}

	/**
	 * Records both players' request times for the cooldown checks in onCommand. The expiry task
	 * fires 20 × Time_Before_Request_Terminates − 5 ticks later, e.g. 10 seconds gives 195 ticks.
	 */
	public void askForDuel(Player asker, Player asked) {
		//Places everyone involved into variables
		askingMap.put(asker, System.currentTimeMillis());
		askedMap.put(asked, System.currentTimeMillis());
		pendingAcceptMap.put(asked, asker);

		//Sends messages
		asker.sendMessage(starter);
		asker.sendMessage("Sending request now...");
		asked.sendMessage(starter);
		asked.sendMessage(asker.getName() + " has requested to duel you!" + "\nType '/duel accept' to accept.");

		//Allows seconds before asker's request is terminated
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			@Override
			public void run() {
				//Checks if this request is still pending, so never after it was accepted
				if (pendingAcceptMap.get(asked) == asker) {
					//If so, notifies the asker
					asker.sendMessage(starter);
					asker.sendMessage(asked.getName() + " did not accept your duel request.");
				}
				//Checks if the pending request of asked still belongs to this asker
				if (pendingAcceptMap.get(asked) != null && (pendingAcceptMap.get(asked).equals(asker) || asker.equals(duelerMap.get(asked)))) {
					//Removes the expired request
					pendingAcceptMap.remove(asked);
				}
			}
		}, (long) (20 * getConfig().getDouble("Time_Before_Request_Terminates") - 5));
	}

	/**
	 * Moves the pair from the accept stage to the arena stage. The expiry task fires 20 ×
	 * Time_Before_Map_Choice_Terminates − 5 ticks later and ends the request only if this asker is
	 * still paired with this asked.
	 */
	public void acceptRequest(Player asker, Player asked) {
		//Places data in maps
		pendingAcceptMap.remove(asked);
		// Stored in both directions so either player is found as busy by a lookup on their own
		// key.
		pendingArenaMap.put(asked, asker);
		pendingArenaMap.put(asker, asked);

		//Opens arena menu for the challenger to choose
		asker.openInventory(GM.makeArenaMenu(asker, asked, 1));
		//Sends messages
		asked.sendMessage(starter);
		asked.sendMessage("Successfully accepted request. Please wait while the challenger picks the map...");
		
		//Allows seconds before choosing arena
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			@Override
			public void run() {
				//If they have not chosen arena
				if (pendingArenaMap.containsKey(asker) && pendingArenaMap.get(asker).equals(asked)) {
					//Sends apology message
					asker.sendMessage(starter);
					asker.sendMessage("You did not pick an arena in time! The duel request has terminated.");
					asked.sendMessage(starter);
					asked.sendMessage(asker.getName() + " did not pick an arena in time! The duel request has terminated.");

					//Terminates request
					pendingArenaMap.remove(asker);
					pendingArenaMap.remove(asked);
				}
				//Closes the inventory
				if (asker.getOpenInventory() != null && asker.getOpenInventory().getTitle().equals(ChatColor.BOLD + "Arenas" + mainClass.convertToInvisibleString("duel"))) {
					// Only the arena menu is closed, matched by its bold title plus the hidden
					// "duel" suffix, so any other inventory the asker opened in the meantime stays
					// open.
					asker.closeInventory();
				}

			}
		}, (long) (20 * getConfig().getDouble("Time_Before_Map_Choice_Terminates") - 5));
	}

	/**
	 * 1 reads duelerspawn1, 2 reads duelerspawn2 and 3 reads spectatorspawn; any other value
	 * leaves loc null. The chosen key must exist, since getString returns null for a missing key
	 * and split then throws.
	 */
	public void teleportToArena(int location, Player p, String arenaName) {
		//Saves the location
		Location loc = null;
		//If location is player 1
		if (location == 1) {
			//Gets the arena file for its configuration
			FileConfiguration arenaConfig = getArenaConfig(arenaName);
			//Gets an "_" separated string for the location
			String locString = arenaConfig.getString("duelerspawn1");
			//Makes the location string into arguments
			String[] locArgs = locString.split(LOC_SPLIT);
			//Sets the location once data is obtained
			loc = new Location(Bukkit.getWorld(locArgs[0]),
					Double.valueOf(locArgs[1]),
					Double.valueOf(locArgs[2]),
					Double.valueOf(locArgs[3]),
					Float.valueOf(locArgs[4]),
					Float.valueOf(locArgs[5]));
		} else if (location == 2) {
			//Gets the arena file for its configuration
			FileConfiguration arenaConfig = getArenaConfig(arenaName);
			//Gets an "_" separated string for the location
			String locString = arenaConfig.getString("duelerspawn2");
			//Makes the location string into arguments
			String[] locArgs = locString.split(LOC_SPLIT);
			//Sets the location once data is obtained
			loc = new Location(Bukkit.getWorld(locArgs[0]),
					Double.valueOf(locArgs[1]),
					Double.valueOf(locArgs[2]),
					Double.valueOf(locArgs[3]),
					Float.valueOf(locArgs[4]),
					Float.valueOf(locArgs[5]));
		} else if (location == 3) {
			//Gets the arena file for its configuration
			FileConfiguration arenaConfig = getArenaConfig(arenaName);
			//Gets an "_" separated string for the location
			String locString = arenaConfig.getString("spectatorspawn");
			//Makes the location string into arguments
			String[] locArgs = locString.split(LOC_SPLIT);
			//Sets the location once data is obtained
			loc = new Location(Bukkit.getWorld(locArgs[0]),
					Double.valueOf(locArgs[1]),
					Double.valueOf(locArgs[2]),
					Double.valueOf(locArgs[3]),
					Float.valueOf(locArgs[4]),
					Float.valueOf(locArgs[5]));
		}
		//Teleports the player
		p.teleport(loc);
	}

	//Resets a player from a duel
	public void resetPlayer(String pName) {
		// Reloaded first so the restore below reads what is on disk now; the saved state lives in
		// players.yml, not in the saveState maps.
		reloadPlayerConfig();
		//Makes sure it's not an offline player

		if (Bukkit.getOfflinePlayer(pName).isOnline()) {
			//Gets player object
			Player p = Bukkit.getPlayer(pName);
			//Removes the player object from the dueler map
			duelerMap.remove(p);
			//Restores the saved state 5 ticks later, or at once while the plugin is being disabled,
			//since a disabled plugin can't schedule a task
			Runnable restore = new Runnable() {
				// Each part deletes its entry and saves at once, so a second reset doesn't repeat a
				// teleport or overwrite the inventory again.
				@Override
			    public synchronized void run() {
					//Teleports the player back to the saved location
					if (getPlayerConfig().contains("saveStateLoc." + pName)) {
						String saveStateLoc = getPlayerConfig().getString("saveStateLoc." + pName);
						String[] parts = saveStateLoc.split(LOC_SPLIT);
						// Only world, x, y and z are read, so the player returns facing the
						// default yaw and pitch.
						Location tpTo = new Location(Bukkit.getWorld(parts[0]), Double.valueOf(parts[1]), Double.valueOf(parts[2]), Double.valueOf(parts[3]));
						Bukkit.getPlayer(pName).teleport(tpTo);
						getPlayerConfig().set("saveStateLoc." + pName, null);
						savePlayerConfig();
						reloadPlayerConfig();
					}
					//Puts inventory items back in
					if (getPlayerConfig().contains("saveStateInv." + pName)) {
						// Slots 0 to 35 are the main inventory and hotbar; armour slots aren't
						// touched.
						for (int i = 0; i < 36; i++) {
							if (getPlayerConfig().contains("saveStateInv." + pName + "." + i)) {
								p.getInventory().setItem(i, getPlayerConfig().getItemStack("saveStateInv." + pName + "." + i));
							} else {
								// Slots with no saved item are emptied so nothing picked up during
								// the duel stays behind.
								p.getInventory().setItem(i, new ItemStack(Material.AIR));
							}
						}
						getPlayerConfig().set("saveStateInv." + pName, null);
						savePlayerConfig();
						reloadPlayerConfig();
					}
					//Puts the gamemode back
					if (getPlayerConfig().contains("saveStateGM." + pName)) {
						String gamemode = getPlayerConfig().getString("saveStateGM." + pName);
						// Any stored value other than adventure, creative or survival ends as
						// SPECTATOR.
						if (gamemode.equalsIgnoreCase("adventure")) p.setGameMode(GameMode.ADVENTURE);
						else if (gamemode.equalsIgnoreCase("creative")) p.setGameMode(GameMode.CREATIVE);
						else if (gamemode.equalsIgnoreCase("survival")) p.setGameMode(GameMode.SURVIVAL);
						else p.setGameMode(GameMode.SPECTATOR);
						getPlayerConfig().set("saveStateGM." + pName, null);
						savePlayerConfig();
						reloadPlayerConfig();
					}
				}
				};
			if (isEnabled()) getServer().getScheduler().scheduleSyncDelayedTask(this, restore, 5L);
			else restore.run();
		}
	}

	/**
	 * Writes a dueler's spot, game mode and inventory slots 0 to 35 to players.yml under the keys
	 * resetPlayer reads, or removes them all when save is false.
	 */
	public void savePlayerState(Player p, boolean save) {
		Location loc = p.getLocation();
		getPlayerConfig().set("saveStateLoc." + p.getName(), save ? loc.getWorld().getName() + "_" + loc.getX() + "_" + loc.getY() + "_" + loc.getZ() + "_" + loc.getYaw() + "_" + loc.getPitch() : null);
		getPlayerConfig().set("saveStateGM." + p.getName(), save ? p.getGameMode().name() : null);
		getPlayerConfig().set("saveStateInv." + p.getName(), null);
		for (int i = 0; save && i < 36; i++) {
			getPlayerConfig().set("saveStateInv." + p.getName() + "." + i, p.getInventory().getItem(i));
		}
		savePlayerConfig();
	}

	public String convertToInvisibleString(String s) {

		String hidden = "";
		// Puts the section sign, the client's formatting marker, before every character, so "duel"
		// becomes "§d§u§e§l"; it is appended to menu titles as a hidden tag.
		for (char c : s.toCharArray()) hidden += "§" + c;
		return hidden;
	}

	public static String convertBack(String s) {
		// Removes every section sign, so "§d§u§e§l" gives back "duel", but real colour codes leave
		// their letter behind: "§aX" gives "aX".
		return s.replaceAll("§", "");
	}

	public String makeColors(String s) {
		// Each pattern is a regular expression. "\\\\" matches one backslash, which becomes a
		// space, so "&aHi\there" becomes green "Hi there".
		return s.replaceAll("&0", ChatColor.BLACK + "").replaceAll("&1", ChatColor.DARK_BLUE + "")
				.replaceAll("&2", ChatColor.DARK_GREEN + "").replaceAll("&3", ChatColor.DARK_AQUA + "")
				.replaceAll("&4", ChatColor.DARK_RED + "").replaceAll("&5", ChatColor.DARK_PURPLE + "")
				.replaceAll("&6", ChatColor.GOLD + "").replaceAll("&7", ChatColor.GRAY + "")
				.replaceAll("&8", ChatColor.DARK_GRAY + "").replaceAll("&9", ChatColor.BLUE + "")
				.replaceAll("&a", ChatColor.GREEN + "").replaceAll("&b", ChatColor.AQUA + "")
				.replaceAll("&c", ChatColor.RED + "").replaceAll("&d", ChatColor.LIGHT_PURPLE + "")
				.replaceAll("&e", ChatColor.YELLOW + "").replaceAll("&f", ChatColor.WHITE + "")
				.replaceAll("&r", ChatColor.RESET + "").replaceAll("&l", ChatColor.BOLD + "")
				.replaceAll("&o", ChatColor.ITALIC + "").replaceAll("&k", ChatColor.MAGIC + "")
				.replaceAll("&m", ChatColor.STRIKETHROUGH + "").replaceAll("&n", ChatColor.UNDERLINE + "")
				.replaceAll("\\\\", " ");
	}

	public String undoColors(String s) {
		// Reverses makeColors for the listed codes; a backslash again becomes a space.
		return s.replaceAll(ChatColor.BLACK + "", "&0").replaceAll(ChatColor.DARK_BLUE + "", "&1")
				.replaceAll(ChatColor.DARK_GREEN + "", "&2").replaceAll(ChatColor.DARK_AQUA + "", "&3")
				.replaceAll(ChatColor.DARK_RED + "", "&4").replaceAll(ChatColor.DARK_PURPLE + "", "&5")
				.replaceAll(ChatColor.GOLD + "", "&6").replaceAll(ChatColor.GRAY + "", "&7")
				.replaceAll(ChatColor.DARK_GRAY + "", "&8").replaceAll(ChatColor.BLUE + "", "&9")
				.replaceAll(ChatColor.GREEN + "", "&a").replaceAll(ChatColor.AQUA + "", "&b")
				.replaceAll(ChatColor.RED + "", "&c").replaceAll(ChatColor.LIGHT_PURPLE + "", "&d")
				.replaceAll(ChatColor.YELLOW + "", "&e").replaceAll(ChatColor.WHITE + "", "&f")
				.replaceAll(ChatColor.RESET + "", "&r").replaceAll(ChatColor.BOLD + "", "&l")
				.replaceAll(ChatColor.ITALIC + "", "&o").replaceAll(ChatColor.MAGIC + "", "&k")
				.replaceAll(ChatColor.STRIKETHROUGH + "", "&m").replaceAll(ChatColor.UNDERLINE + "", "&n")
				.replaceAll("\\\\", " ");
	}

	/**
	 * The following methods are all config methods. 
	 */

	/** Loads an arena's yml file, with defaults from blank.yml
	 *  @param arenaName - The arena name
	 *  @return The loaded arena file
	 */
	public FileConfiguration reloadArenaConfig(String arenaName) {
		FileConfiguration arenaConfig = null;
		// A name that leads outside the arenas folder gets an empty in-memory config, so nothing
		// outside the folder is read.
		File arenaConfigLoc = arenaFile(arenaName);
		if (arenaConfigLoc == null) {
			arenaConfig = new YamlConfiguration();
		} else {
			arenaConfig = YamlConfiguration.loadConfiguration(arenaConfigLoc);
		}
		InputStream defConfigStream = this.getResource("blank.yml");
		// look for defaults in the blank.yml file
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			arenaConfig.setDefaults(defConfig);
		}
		return arenaConfig;
	}

	/** Will reload and return an arena's yml file
	 * @return The reloaded arena file
	 */
	public FileConfiguration getArenaConfig(String arenaName) {
		// Every call reads the file again; changes to the returned config are kept only when passed
		// to saveArenaConfig.
		return reloadArenaConfig(arenaName);
	}

	public void saveArenaConfig(FileConfiguration arenaConfig, String arenaName) {
		File arenaConfigFile = arenaFile(arenaName);
		// Names that resolve outside the arenas folder are never written.
		if (arenaConfigFile == null) {
			return;
		}
		try {
			arenaConfig.save(arenaConfigFile);
		} catch (IOException e) {
		}
	}

	/** Resolves an arena's yml file inside the arenas folder
	 * @return The arena file, or null if the name leads outside the arenas folder
	 */
	private File arenaFile(String arenaName) {
		File folder = new File("plugins/Duel/arenas");
		File file = new File(folder, arenaName + ".yml");
		try {
			// Canonical form resolves ".." and links, so a name like "../config" gives parent
			// plugins/Duel and "sub/x" gives parent arenas/sub; both differ from the arenas folder
			// and return null, keeping every arena file directly inside it.
			File parent = file.getCanonicalFile().getParentFile();
			if (parent == null || !parent.equals(folder.getCanonicalFile())) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}

	private FileConfiguration playerConfig = null;
	private File playerConfigFile = null;
	/** Loads the players.yml file, with defaults from the bundled players.yml
	 */
	public void reloadPlayerConfig() {
		// Relative to the server's working directory, like the arenas folder.
		if (playerConfigFile == null) {
			playerConfigFile = new File("plugins/Duel/players.yml");
		}
		playerConfig = YamlConfiguration.loadConfiguration(playerConfigFile);
		// Look for defaults in the players.yml file.
		InputStream defConfigStream = this.getResource("players.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			playerConfig.setDefaults(defConfig);
		}
	}

	/** Returns the players.yml, loading it first if needed
	 * @return The players.yml file
	 */
	public FileConfiguration getPlayerConfig() {
		// Loaded on first use; later calls return the same object until reloadPlayerConfig
		// replaces it.
		if (playerConfig == null) {
			this.reloadPlayerConfig();
		}
		return playerConfig;
	}
	public void savePlayerConfig() {
		// Nothing is written until the file has been loaded at least once.
		if (playerConfig == null || playerConfigFile == null) {
			return;
		} else {
			try {
				getPlayerConfig().save(playerConfigFile);
			} catch (IOException ex) {
			}
		}
	}
}
