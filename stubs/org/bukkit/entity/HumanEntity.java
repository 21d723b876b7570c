// Stand-in for Bukkit's HumanEntity (not the real server's API): what clicks and closes name.
package org.bukkit.entity;

import org.bukkit.Location;

public class HumanEntity extends Entity {
	private final String name;

	public HumanEntity(String name, Location location) {
		super(EntityType.PLAYER, location);
		this.name = name;
	}

	public String getName() { return name; }
}
