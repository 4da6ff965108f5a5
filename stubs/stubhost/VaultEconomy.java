// Stand-in for the Vault plug-in with an economy: named "Vault", registers itself as the Economy, balances kept in memory.
package stubhost;

import java.util.HashMap;
import java.util.Map;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

public class VaultEconomy implements Plugin, Economy {
	private final Map<String, Double> balances = new HashMap<>();

	public String getName() { return "Vault"; }
	public void onEnable() { Bukkit.getServicesManager().register(Economy.class, this, this); }
	public void onDisable() {}

	public void setBalance(String name, double amount) { balances.put(name, amount); }
	public double getBalance(String name) { return balances.getOrDefault(name, 0.0); }
	public double getBalance(OfflinePlayer p) { return getBalance(p.getName()); }
	/**
	 * Vault's withdrawPlayer returns an EconomyResponse; this one returns nothing and silently
	 * skips balances below the amount.
	 */
	public void withdrawPlayer(OfflinePlayer p, double amount) { if (getBalance(p) >= amount) setBalance(p.getName(), getBalance(p) - amount); }
}
