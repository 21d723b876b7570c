// Stand-in for Bukkit's World (not the real server's API): a name, and the items dropped in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	public final List<ItemStack> drops = new ArrayList<ItemStack>();

	public World(String name) { this.name = name; }

	public String getName() { return name; }

	public void dropItemNaturally(Location loc, ItemStack item) {
		drops.add(item);
		Bukkit.getServer().out.println("* " + item + " dropped at " + loc);
	}
}
