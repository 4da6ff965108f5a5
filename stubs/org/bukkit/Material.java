// Stand-in for Bukkit's org.bukkit.Material: the pre-1.13 materials the plug-in names, with their legacy ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), BEDROCK(7), SPONGE(19), LAPIS_ORE(21), LAPIS_BLOCK(22),
	SANDSTONE(24), WOOL(35), RED_ROSE(38), GOLD_BLOCK(41), OBSIDIAN(49), FIRE(51), FURNACE(61), SNOW_BLOCK(80), JUKEBOX(84),
	NETHERRACK(87), GLOWSTONE(89), STAINED_GLASS(95), ENCHANTMENT_TABLE(116), DRAGON_EGG(122), ANVIL(145), GOLD_PLATE(147),
	STAINED_CLAY(159), STAINED_GLASS_PANE(160), PRISMARINE(168), SEA_LANTERN(169), CARPET(171), COAL_BLOCK(173),
	PACKED_ICE(174), RED_SANDSTONE(179),
	FLINT_AND_STEEL(259), ARROW(262), COAL(263), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), DIAMOND_SWORD(276),
	DIAMOND_SPADE(277), GOLD_SWORD(283), SULPHUR(289), DIAMOND_HELMET(310), DIAMOND_CHESTPLATE(311), DIAMOND_LEGGINGS(312),
	DIAMOND_BOOTS(313), GOLD_HELMET(314), GOLD_CHESTPLATE(315), GOLD_LEGGINGS(316), GOLD_BOOTS(317), PORK(319),
	GOLDEN_APPLE(322), WATER_BUCKET(326), LAVA_BUCKET(327), REDSTONE(331), SNOW_BALL(332), BOAT(333), SLIME_BALL(341),
	GLOWSTONE_DUST(348), INK_SACK(351), BONE(352), SUGAR(353), MELON_SEEDS(362), BLAZE_ROD(369), GOLD_NUGGET(371),
	BLAZE_POWDER(377), MAGMA_CREAM(378), CAULDRON_ITEM(380), EYE_OF_ENDER(381), MONSTER_EGG(383), FIREBALL(385),
	EMERALD(388), GOLDEN_CARROT(396), SKULL_ITEM(397), NETHER_STAR(399), QUARTZ(406), GOLD_BARDING(418);

	private final int id;

	Material(int id) { this.id = id; }

	public int getId() { return id; }
	public boolean isBlock() { return id < 256; }
	public boolean isSolid() { return isBlock() && this != AIR && this != FIRE && this != RED_ROSE; }

	public static Material getMaterial(int id) {
		for (Material m : values()) if (m.id == id) return m;
		return null;
	}

	/**
	 * Upper-cases the name, so "stone" gives STONE here, while Bukkit's getMaterial(String) needs
	 * the exact name and gives null for "stone".
	 */
	public static Material getMaterial(String name) {
		try { return valueOf(name.toUpperCase()); } catch (IllegalArgumentException e) { return null; }
	}
}
