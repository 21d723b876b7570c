/*
 * Builds 54-slot chest menus from the arena files in plugins/Duel/arenas. One lets the asking
 * player pick an arena for a duel with another player. The other lists only arenas that appear as
 * values in mainClass.duelerArenaMap and shows who is fighting in each. Both split arena names
 * into pages of 36, fill slots 0-35 from the requested page after clamping it, and place the
 * shared page items at slots 48-50. setItems should run before either menu is built so those
 * shared stacks carry their display names.
 */
package me.torsatec.Duel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class GuiMaker {
	//vars
	main mainClass;
	/**
	 * These stacks are shared fields, so the same instances are placed into every menu this object
	 * builds.
	 */
	ItemStack MainMenu_Filler = new ItemStack(Material.STAINED_GLASS_PANE, 1,(short) 12);
	ItemStack MainMenu_Filler2 = new ItemStack(Material.STAINED_GLASS_PANE, 1);
	ItemStack MainMenu_Broadcasters = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
	ItemStack LastPage = new ItemStack(Material.PAPER);
	ItemStack CurrentPage = new ItemStack(Material.BOOK);
	ItemStack NextPage = new ItemStack(Material.PAPER);
	
	
	//Setup default items
	@SuppressWarnings("deprecation")
	public void setItems(){
		// Each meta is taken from the item factory for STICK and only gets a display name before
		// it is applied to its own stack.
		ItemMeta MainMenu_FillerItemMeta = mainClass.getServer().getItemFactory().getItemMeta(Material.STICK);
		MainMenu_FillerItemMeta.setDisplayName(" ");
		MainMenu_Filler.setItemMeta(MainMenu_FillerItemMeta);
		ItemMeta MainMenu_Filler2ItemMeta = mainClass.getServer().getItemFactory().getItemMeta(Material.STICK);
		MainMenu_Filler2ItemMeta.setDisplayName(" ");
		MainMenu_Filler2.setItemMeta(MainMenu_Filler2ItemMeta);
		ItemMeta MainMenu_BroadcastersItemMeta = mainClass.getServer().getItemFactory().getItemMeta(Material.STICK);
		MainMenu_BroadcastersItemMeta.setDisplayName(ChatColor.BOLD + "Broadcasters");
		MainMenu_Broadcasters.setItemMeta(MainMenu_BroadcastersItemMeta);
		ItemMeta LastPageItemMeta = mainClass.getServer().getItemFactory().getItemMeta(Material.STICK);
		LastPageItemMeta.setDisplayName("Previous Page");
		LastPage.setItemMeta(LastPageItemMeta);
		ItemMeta NextPageItemMeta = mainClass.getServer().getItemFactory().getItemMeta(Material.STICK);
		NextPageItemMeta.setDisplayName("Next Page");
		NextPage.setItemMeta(NextPageItemMeta);
	}
	
	//Arena make menu with the page.  NO POINT IN PASSING PAGE 1/{totalpages+1}
	@SuppressWarnings("deprecation")
	public Inventory makeArenaMenu(Player asker, Player asked, int page){
		// 54 slots are six rows of nine. The text from mainClass.convertToInvisibleString("duel")
		// is appended after the bold title.
		Inventory inv = mainClass.getServer().createInventory(null, 54, ChatColor.BOLD + "Arenas" + mainClass.convertToInvisibleString("duel"));
		//setup the bottom row
		for(int i = 0; i < 9; i++){
			// Slots 36-44 form the fifth row, between the arena grid in slots 0-35 and the player
			// heads and page items in slots 45-53.
			inv.setItem(36+i, MainMenu_Filler);
		}
		//get all the files needed for the list of arena
		File folder = new File("plugins/Duel/arenas");
		// File.listFiles gives no guaranteed order, so which arena lands on which page follows the
		// order the file system returns.
		File[] arenaFiles = folder.listFiles();
		List<String> arenaNames = new ArrayList<String>();
		for(File f : arenaFiles){
			// replace removes every ".yml" in the name, not only a trailing one.
			String fileName = f.getName().replace(".yml", "");
			arenaNames.add(fileName);
		}
		//need to do this so i can check valid pages
		int totalPage = arenaNames.size()/36;
		// This is ceiling division: 36 names give 1 page, 37 give 1 + 1 = 2, and 0 give 0.
		if( arenaNames.size() % 36 != 0){
			totalPage += 1;
		}
		//validate page Stuff
		if(page > totalPage){
			page = totalPage;
		}else if(page == 0){
			page = 1;
		}
		// With no arenas, totalPage is 0 and page is first clamped to 0, then raised to 1 here, so
		// the label reads "Page 1/0".
		if(page < 1){
			page = 1;
		}
		//36 arena slots per page
		for(int i = 0; i < 36; i++){
			//check if i can make an item cause its the right page
			if(arenaNames.size() >= 36*(page-1)+1+i){
				//get the name and config n shit
				String arenaName = arenaNames.get(36*(page-1)+i);
				//ill be using configs to change attributes
				String id;
				// Slot i on page p shows name index 36*(p-1)+i, and the size check only lets an
				// existing index through. For example, 40 names on page 2 fill slots 0-3 with
				// indexes 36-39. An arena config without "itemid" uses the default "339:0".
				if(!mainClass.getArenaConfig(arenaName).contains("itemid")){
					id = "339:0";
				}else{
					id = mainClass.getArenaConfig(arenaName).getString("itemid");
				}
				// The permission checked is "duel." plus the arena name, and only the asker's is
				// checked. Without it, a barrier titled "Missing Perms" is shown with the arena
				// description but not its name.
				boolean hasArenaPerm = asker.hasPermission("duel." + arenaName);
				if(hasArenaPerm == false){
					ItemStack arenaItem = new ItemStack(Material.BARRIER);
					
					ItemMeta meta = mainClass.getServer().getItemFactory().getItemMeta(Material.STICK);
					meta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Missing Perms");
					List<String> lore = new ArrayList<String>();
					lore.add(mainClass.makeColors(mainClass.getArenaConfig(arenaName).getString("description")));
					meta.setLore(lore);
					arenaItem.setItemMeta(meta);

					inv.setItem(i ,arenaItem);
				}else{
					// id is read as two colon-separated integers: a numeric material id, then the
					// short data value passed to the stack.
					ItemStack arenaItem = new ItemStack(Material.getMaterial(Integer.valueOf(id.split(":")[0])), 1, Short.valueOf(id.split(":")[1]));
					
					ItemMeta meta = mainClass.getServer().getItemFactory().getItemMeta(Material.STICK);
					meta.setDisplayName(mainClass.makeColors(arenaName));
					List<String> lore = new ArrayList<String>();
					lore.add(mainClass.makeColors(mainClass.getArenaConfig(arenaName).getString("description")));
					meta.setLore(lore);
					arenaItem.setItemMeta(meta);
					
					inv.setItem(i ,arenaItem);
				}
			}
		}
		//page navigation
		inv.setItem(48, LastPage);
		// The previous and next items sit at 48 and 50, around the page label at 49.
		inv.setItem(50, NextPage);
		ItemMeta meta = mainClass.getServer().getItemFactory().getItemMeta(Material.STICK);
		meta.setDisplayName("Page " + page + "/" + totalPage);
		// The shared CurrentPage stack gets this call's "Page x/y" name before it is placed.
		CurrentPage.setItemMeta(meta);
		inv.setItem(49, CurrentPage);
		//PLAYER 1 HEAD
		ItemStack askerItem = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
		SkullMeta askerMeta = (SkullMeta) askerItem.getItemMeta();
		// The head's owner is set by player name. The asker goes in slot 45, bottom left, and the
		// other player in slot 53, bottom right.
		askerMeta.setOwner(asker.getName());
		askerMeta.setDisplayName("Player 1");
		askerItem.setItemMeta(askerMeta);
		inv.setItem(45, askerItem);
		//PLAYER 2 HEAD
		ItemStack askedItem = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
		SkullMeta askedMeta = (SkullMeta) askedItem.getItemMeta();
		askedMeta.setOwner(asked.getName());
		askedMeta.setDisplayName("Player 2");
		askedItem.setItemMeta(askedMeta);
		inv.setItem(53, askedItem);
		return inv;
	}
	

	@SuppressWarnings("deprecation")
	public Inventory makeSpectatorMenu(int page){
		// This menu gets no filler row and no player heads, only arena items and page items.
		Inventory inv = mainClass.getServer().createInventory(null, 54, ChatColor.BOLD + "Duels" + mainClass.convertToInvisibleString("duel"));
		//get all the files needed for the list of arena
		File folder = new File("plugins/Duel/arenas");
		File[] arenaFiles = folder.listFiles();
		List<String> arenaNames = new ArrayList<String>();
		for(File f : arenaFiles){
			String fileName = f.getName().replace(".yml", "");
			// Only arenas that are currently a value in duelerArenaMap, the map from player to
			// arena name, are listed.
			if(mainClass.duelerArenaMap.containsValue(fileName)){
				arenaNames.add(fileName);
			}
		}
		//need to do this so i can check valid pages
		int totalPage = arenaNames.size()/36;
		if( arenaNames.size() % 36 != 0){
			totalPage += 1;
		}
		//validate page Stuff
		if(page > totalPage){
			page = totalPage;
		}else if(page == 0){
			page = 1;
		}else if (page == -1){
			page = 1;
		}
		// Any page below 1 that the checks above leave alone is raised to 1 here.
		if(page < 1){
			page = 1;
		}
		//36 arena slots per page
		for(int i = 0; i < 36; i++){
			//check if i can make an item cause its the right page
			if(arenaNames.size() >= 36*(page-1)+1+i){
				//get the name and config n shit
				String arenaName = arenaNames.get(36*(page-1)+i);
				//ill be using configs to change attributes
				String id;
				if(!mainClass.getArenaConfig(arenaName).contains("itemid")){
					id = "339:0";
				}else{
					id = mainClass.getArenaConfig(arenaName).getString("itemid");
				}
				ItemStack arenaItem = new ItemStack(Material.getMaterial(Integer.valueOf(id.split(":")[0])), 1, Short.valueOf(id.split(":")[1]));
				
				ItemMeta meta = mainClass.getServer().getItemFactory().getItemMeta(Material.STICK);
				meta.setDisplayName(mainClass.makeColors(arenaName));
				List<String> lore = new ArrayList<String>();
				lore.add(mainClass.makeColors(mainClass.getArenaConfig(arenaName).getString("description")));
				
				Player p1 = null;
				Player p2 = null;
				
				//find the two players dueling in this arena
				for(Player dueler : mainClass.duelerArenaMap.keySet()){
					// The first two players mapped to this arena, in the map's key order, become
					// p1 and p2. Any further player mapped to it is not shown.
					if(mainClass.duelerArenaMap.get(dueler).equals(arenaName) && p1 == null){
						p1 = dueler;
					}else if (mainClass.duelerArenaMap.get(dueler).equals(arenaName) && p2 == null){
						p2 = dueler;
					}
					
				}
				// The second lore line reads "<p1> VS <p2>", with only "VS" in bold because
				// ChatColor.RESET follows it.
				lore.add(p1.getName() + ChatColor.BOLD + " VS " + ChatColor.RESET + p2.getName());
				meta.setLore(lore);
				arenaItem.setItemMeta(meta);
				
				inv.setItem(i ,arenaItem);
			}
		}
		//page navigation
		inv.setItem(48, LastPage);
		inv.setItem(50, NextPage);
		ItemMeta meta = mainClass.getServer().getItemFactory().getItemMeta(Material.STICK);
		meta.setDisplayName("Page " + page + "/" + totalPage);
		CurrentPage.setItemMeta(meta);
		inv.setItem(49, CurrentPage);
		
		return inv;
	}
	
}
