// Stand-in for Bukkit's InventoryClickEvent (not the real server's API): a click on a slot of the open
// inventory (getInventory), or of the clicker's own below it. The raw slot counts through both.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final HumanEntity who;
	private final Inventory inventory;
	private final int rawSlot;

	public InventoryClickEvent(HumanEntity who, Inventory inventory, int rawSlot) {
		this.who = who;
		this.inventory = inventory;
		this.rawSlot = rawSlot;
	}

	private boolean top() { return rawSlot < inventory.getSize(); }

	public HumanEntity getWhoClicked() { return who; }
	public Inventory getInventory() { return inventory; }
	public int getRawSlot() { return rawSlot; }
	public int getSlot() { return top() ? rawSlot : rawSlot - inventory.getSize(); }
	public ItemStack getCurrentItem() { return (top() ? inventory : ((Player) who).getInventory()).getItem(getSlot()); }
}
