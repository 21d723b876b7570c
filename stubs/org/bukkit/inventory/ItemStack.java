// Stand-in for Bukkit's ItemStack (not the real server's API): type, amount, data value and meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short data;
	private ItemMeta meta;

	public ItemStack(Material type) { this(type, 1); }
	public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

	public ItemStack(Material type, int amount, short data) {
		this.type = type;
		this.amount = amount;
		this.data = data;
	}

	public Material getType() { return type; }
	public boolean hasItemMeta() { return meta != null; }

	/** A copy of the meta, or a new one from the item factory. */
	public ItemMeta getItemMeta() { return meta != null ? meta.clone() : Bukkit.getItemFactory().getItemMeta(type); }
	public void setItemMeta(ItemMeta meta) { this.meta = meta == null ? null : meta.clone(); }

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount, data);
		copy.setItemMeta(meta);
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemStack)) return false;
		ItemStack other = (ItemStack) o;
		return type == other.type && amount == other.amount && data == other.data && Objects.equals(meta, other.meta);
	}

	@Override
	public int hashCode() { return Objects.hash(type, amount, data); }

	/** The stack as plain values for a YAML file: type, amount, data, and the name and lore of its meta. */
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("type", type.name());
		map.put("amount", amount);
		map.put("data", data);
		if (meta != null) {
			map.put("name", meta.getDisplayName());
			map.put("lore", meta.getLore());
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> map) {
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue(), ((Number) map.get("data")).shortValue());
		if (map.containsKey("name")) {
			ItemMeta meta = item.getItemMeta();
			meta.setDisplayName((String) map.get("name"));
			meta.setLore((List<String>) map.get("lore"));
			item.setItemMeta(meta);
		}
		return item;
	}

	@Override
	public String toString() {
		return (type + (data != 0 ? ":" + data : "") + " x" + amount + (meta != null ? " " + meta : "")).replaceAll("\u00a7.", "");
	}
}
