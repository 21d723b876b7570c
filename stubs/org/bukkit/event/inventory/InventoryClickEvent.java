// Stand-in for Bukkit's InventoryClickEvent (not the real server's API): a click on a slot of the open
// inventory (getInventory), or of the clicker's own below it. The raw slot counts through both.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final HumanEntity who;
	private final Inventory inventory;
	private final Inventory clicked;
	private final int rawSlot;
	private final int slot;

	public InventoryClickEvent(HumanEntity who, Inventory inventory, Inventory clicked, int rawSlot, int slot) {
		this.who = who;
		this.inventory = inventory;
		this.clicked = clicked;
		this.rawSlot = rawSlot;
		this.slot = slot;
	}

	public HumanEntity getWhoClicked() { return who; }
	public Inventory getInventory() { return inventory; }
	public int getRawSlot() { return rawSlot; }
	public int getSlot() { return slot; }
	public ItemStack getCurrentItem() { return clicked.getItem(slot); }
}
