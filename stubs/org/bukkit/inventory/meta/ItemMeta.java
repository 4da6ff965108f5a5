// Stand-in for Bukkit's org.bukkit.inventory.meta.ItemMeta: an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A class with a public constructor here; Bukkit's ItemMeta is an interface.
 */
public class ItemMeta implements Cloneable {
	private String name;
	private List<String> lore;

	public boolean hasDisplayName() { return name != null && !name.isEmpty(); }
	public String getDisplayName() { return name; }
	public void setDisplayName(String n) { name = n; }
	public boolean hasLore() { return lore != null && !lore.isEmpty(); }
	public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
	public void setLore(List<String> l) { lore = l == null ? null : new ArrayList<>(l); }
	public boolean isEmpty() { return !hasDisplayName() && !hasLore(); }

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemMeta m && Objects.equals(name, m.name) && Objects.equals(hasLore() ? lore : null, m.hasLore() ? m.lore : null);
	}

	@Override
	public int hashCode() { return Objects.hash(name, hasLore() ? lore : null); }

	@Override
	public ItemMeta clone() {
		ItemMeta m = new ItemMeta();
		m.name = name;
		m.setLore(lore);
		return m;
	}
}
