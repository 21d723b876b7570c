// Stand-in for Bukkit's SkullMeta (not the real server's API): a head, with its owner's name.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
	private String owner;

	public boolean setOwner(String owner) {
		this.owner = owner;
		return true;
	}

	@Override
	public String toString() { return super.toString() + " of " + owner; }
}
