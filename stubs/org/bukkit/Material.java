// Stand-in for Bukkit's Material (not the real server's API): the materials the plugin and config.yml
// name, with their legacy numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), BARRIER(166), DIAMOND_SWORD(276), STICK(280), GOLDEN_APPLE(322), PAPER(339), BOOK(340), STAINED_GLASS_PANE(160), SKULL_ITEM(397);

	private final int id;

	Material(int id) { this.id = id; }

	public static Material getMaterial(int id) {
		for (Material m : values()) if (m.id == id) return m;
		return null;
	}
}
