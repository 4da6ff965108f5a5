// Stand-in for Vault's net.milkbowl.vault.economy.Economy: balances of players.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
	double getBalance(OfflinePlayer player);
	/**
	 * Returns nothing here; Vault's returns an EconomyResponse.
	 */
	void withdrawPlayer(OfflinePlayer player, double amount);
}
