// Stand-in for Bukkit's org.bukkit.Sound: the 1.9 sound names the plug-in plays.
package org.bukkit;

public enum Sound {
	BLOCK_NOTE_BASEDRUM, ENTITY_CHICKEN_EGG, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_GENERIC_EXPLODE, ENTITY_PIG_AMBIENT,
	ENTITY_PLAYER_LEVELUP, ENTITY_TNT_PRIMED, UI_BUTTON_CLICK
}
