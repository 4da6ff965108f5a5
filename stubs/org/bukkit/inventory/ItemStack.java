// Stand-in for Bukkit's org.bukkit.inventory.ItemStack: type, amount, durability (the data byte) and meta.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) { this(type, 1); }
	public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }
	public ItemStack(Material type, int amount, short damage) { this.type = type; this.amount = amount; durability = damage; }
	/** As in Bukkit 1.12, a data byte given here becomes the durability. */
	public ItemStack(Material type, int amount, short damage, Byte data) { this(type, amount, data != null ? (short) data : damage); }
	public ItemStack(int id, int amount) { this(Material.getMaterial(id), amount); }
	public ItemStack(int id, int amount, short damage, Byte data) { this(Material.getMaterial(id), amount, damage, data); }

	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int a) { amount = a; }
	public short getDurability() { return durability; }
	public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }
	/** A copy: changes show only once given back with setItemMeta. */
	public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta.clone(); }
	/**
	 * Always true here, with no check that the meta suits the type, unlike Bukkit, which returns
	 * false then.
	 */
	public boolean setItemMeta(ItemMeta m) { meta = m == null ? null : m.clone(); return true; }

	public boolean isSimilar(ItemStack o) {
		return o != null && type == o.type && durability == o.durability && hasItemMeta() == o.hasItemMeta()
				&& (!hasItemMeta() || meta.equals(o.meta));
	}

	@Override
	public boolean equals(Object o) { return o instanceof ItemStack s && isSimilar(s) && amount == s.amount; }

	@Override
	public int hashCode() { return Objects.hash(type, amount, durability, hasItemMeta() ? meta : null); }

	@Override
	public ItemStack clone() {
		ItemStack s = new ItemStack(type, amount, durability);
		s.meta = meta == null ? null : meta.clone();
		return s;
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x " + amount + (durability != 0 ? ":" + durability : "") + (hasItemMeta() ? ", " + meta.getDisplayName() + " " + meta.getLore() : "") + "}";
	}
}
