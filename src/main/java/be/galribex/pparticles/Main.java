/*
 * Builds the shared helpers when the plugin is enabled. Five seconds later it checks the economy
 * setting, prepares the config files, creates the per-player state maps, picks the language,
 * registers commands and listeners, and starts two repeating effect tasks. The collections are
 * public fields on the single instance held in ins, so other classes read and change the same
 * state. The collections stay null until the delayed setup runs, and onDisable checks for that
 * before saving. Cooldowns live in allCooldowns and are read by both mustWait and isCoolingDown.
 */
package be.galribex.pparticles;

import be.galribex.pparticles.commands.Command_credits;
import be.galribex.pparticles.commands.Command_pp;
import be.galribex.pparticles.events.InventoryClick;
import be.galribex.pparticles.events.PlayerDropItem;
import be.galribex.pparticles.events.PlayerChangeWorld;
import be.galribex.pparticles.events.PlayerInteractWithItem;
import be.galribex.pparticles.events.PlayerJoin;
import be.galribex.pparticles.events.PlayerPlaceBlock;
import be.galribex.pparticles.events.PlayerQuit;
import be.galribex.pparticles.events.PlayerRespawn;
import be.galribex.pparticles.gadgets.CocoaBomb;
import be.galribex.pparticles.gadgets.DiscoBox;
import be.galribex.pparticles.gadgets.DiscoSheep;
import be.galribex.pparticles.gadgets.Fountain;
import be.galribex.pparticles.gadgets.MobDance;
import be.galribex.pparticles.gadgets.PigFountain;
import be.galribex.pparticles.gadgets.Pyromaniac;
import be.galribex.pparticles.general.particles.EffectsRunnable;
import be.galribex.pparticles.particles.ParticleManager;
import be.galribex.pparticles.particles.TrailsRunnable;
import be.galribex.pparticles.utils.ChangedBlock;
import be.galribex.pparticles.utils.Settings;
import be.galribex.pparticles.utils.Texts;
import be.galribex.pparticles.utils.Utils;

import ch.skylouna.ColorGun;
import ch.skylouna.UtilBlock;
import ch.skylouna.UtilMath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Stays null unless both economy flags are set and setupEconomy finds a registered provider.
	 */
	public Economy vault = null;
	/**
	 * Every collection starts null and is only created in setupVariables, so any code that runs
	 * before the delayed setup finishes sees null.
	 */
	public ArrayList<Player> playersWhoHaveParticles = null;
	public HashMap<Player, String> allParticles = null;
	public ArrayList<Player> playersWhoHaveTrails = null;
	public HashMap<Player, Material> allTrails = null;
	public HashMap<Player, Byte> allTrailsData = null;
	public HashMap<Block, ChangedBlock> allChangedBlocks = null;
	public HashMap<Player, Long> allCooldowns = null;
	public HashMap<Player, Fountain> allFountain = null;
	public HashMap<Player, DiscoSheep> allDiscoSheep = null;
	public HashMap<Player, MobDance> allMobDance = null;
	public HashMap<Player, PigFountain> allPigFountain = null;
	public HashMap<Player, Pyromaniac> allPyromaniac = null;
	public HashMap<Player, Firework> allFirework = null;
	public HashMap<Player, DiscoBox> allDiscoBox = null;
	public HashMap<Player, CocoaBomb> allCocoaBomb = null;
	/**
	 * Scheduler ids of the two repeating tasks; onDisable reads 0, the field default, as never
	 * scheduled.
	 */
	public int particlesTask;
	public int trailsTask;
	/**
	 * Period in ticks of the effects task, taken from the ticks config key, with 5 used when that
	 * key is 0 or absent.
	 */
	public long ticks;
	public int repeat;
	/**
	 * Cooldown length in seconds, compared against millisecond timestamps stored in allCooldowns.
	 */
	public int cooldownTime;
	public String language;
	public Texts texts;
	public Settings settings;
	public Utils utils;
	public UtilBlock utilBlock;
	public UtilMath utilMath;
	public ParticleManager particleManager;

	/**
	 * Set by the constructor, so it points at this instance even before onEnable runs.
	 */
	public static Main ins;

	public Main() {
		ins = this;
	}

	@Override
	public void onEnable() {
		// Initialisations
		texts = new Texts();
		settings = new Settings();
		utils = new Utils();
		utilBlock = new UtilBlock();
		utilMath = new UtilMath();
		particleManager = new ParticleManager();

		// Message d'activation
		for (Player p : Bukkit.getOnlinePlayers())
			p.sendMessage("§6pParticles §8» §aEnabling pParticles in 5 seconds !");

		// Chargement du plugin
		new BukkitRunnable() {
			// Runs once, 100 ticks after enabling, which at the normal 20 ticks per second is the
			// five seconds announced to players.
			@Override
			public void run() {

				// Vault is needed only when both enable-economy and enable-vault are true. If the
				// Vault plugin is missing or no Economy provider is registered, an error banner is
				// logged and the plugin disables itself.
				if (getConfig().getBoolean("enable-economy") && getConfig().getBoolean("enable-vault")) {
					if (getServer().getPluginManager().getPlugin("Vault") != null && setupEconomy()) {
						// Rien
					} else {
						Bukkit.getServer().getConsoleSender()
								.sendMessage(ChatColor.YELLOW + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
						Bukkit.getServer().getConsoleSender() .sendMessage(ChatColor.RED + "");
						Bukkit.getServer().getConsoleSender()
								.sendMessage(ChatColor.RED + "There is a problem with pParticles !");
						Bukkit.getServer().getConsoleSender()
								.sendMessage(ChatColor.RED + "You have enabled Vault in the configuration file,");
						Bukkit.getServer().getConsoleSender()
								.sendMessage(ChatColor.RED + "but Vault isn't installed ! " + "Please install Vault");
						Bukkit.getServer().getConsoleSender()
								.sendMessage(ChatColor.RED + "for fix the problem.");
						Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED + "");
						Bukkit.getServer().getConsoleSender()
								.sendMessage(ChatColor.YELLOW + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
						Bukkit.getServer().getPluginManager().disablePlugin(ins);
						// Returning here skips every setup step below, so the collections stay
						// null and onDisable saves nothing.
						return;
					}
				}

				// setupVariables must run before setupTasks, because the effects timer period is
				// read from ticks, which setupVariables fills in.
				setupConfig();
				setupVariables();
				setupLanguage();
				setupEvents();
				setupTasks();

				for (Player p : Bukkit.getOnlinePlayers()) {
					// Players already online when setup finishes get their saved settings loaded
					// here.
					settings.load(p);
					p.sendMessage("§6pParticles §8» §apParticles enabled !");
				}

				// Players standing in a world not listed under enabled-worlds lose any plugin item
				// from their inventory.
				for (Player p : Bukkit.getOnlinePlayers()) {
					Boolean b = false;
					for (String allworlds : getConfig().getStringList("enabled-worlds")) {
						// The match is a substring test, so an entry "world" also matches
						// "world_nether" and "world_the_end".
						if (p.getWorld().getName().contains(allworlds)) {
							b = true;
							break;
						}
					}
					if (b == false) {
						// Slots that are empty, air or without a display name are skipped. The
						// rest are removed when their name contains any one of the twelve
						// configured item titles from texts.
						for (ItemStack is : p.getInventory().getContents()) {
							if (is == null)
								continue;
							if (is.getType().equals(Material.AIR))
								continue;
							if (is.hasItemMeta() == false)
								continue;
							if (is.getItemMeta().hasDisplayName() == false)
								continue;
							if (is.getItemMeta().getDisplayName().contains(texts.getColoredString("item-menu.title"))
									|| is.getItemMeta().getDisplayName().contains(texts.getColoredString("flower-fountain.item.title"))
									|| is.getItemMeta().getDisplayName().contains(texts.getColoredString("gold-fountain.item.title"))
									|| is.getItemMeta().getDisplayName().contains(texts.getColoredString("diamond-fountain.item.title"))
									|| is.getItemMeta().getDisplayName().contains(texts.getColoredString("mine-fountain.item.title"))
									|| is.getItemMeta().getDisplayName().contains(texts.getColoredString("color-fountain.item.title"))
									|| is.getItemMeta().getDisplayName().contains(texts.getColoredString("disco-sheep.item.title"))
									|| is.getItemMeta().getDisplayName().contains(texts.getColoredString("pig-fountain.item.title"))
									|| is.getItemMeta().getDisplayName().contains(texts.getColoredString("mobs-dance.item.title"))
									|| is.getItemMeta().getDisplayName().contains(texts.getColoredString("pyromaniac.item.title"))
									|| is.getItemMeta().getDisplayName().contains(texts.getColoredString("disco-box.item.title"))
									|| is.getItemMeta().getDisplayName().contains(texts.getColoredString("cocoa-bomb.item.title")))
								p.getInventory().remove(is);
						}
					 // Sent once per player after the whole scan, so the client shows all
					 // removals.
					 p.updateInventory();
					}
				}
				
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "");
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "pParticles has been enabled !");
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "Plugin developed by Sam Example.");
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "Plugin version : " + ChatColor.AQUA + ins.getDescription().getVersion() + ChatColor.GREEN + ".");
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "");
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
			}

		}.runTaskLater(this, 100);
	}

	@Override
	public void onDisable() {
		
		// Settings are saved only once the delayed setup has made the player lists.
		for (Player p : Bukkit.getOnlinePlayers())
		{
			// The null check sits inside the loop, so with no players online nothing is read. With
			// players online, the first pass stops the loop when setup never finished.
			if (playersWhoHaveParticles == null)
				break;
			settings.save(p);
			if(playersWhoHaveParticles != null && playersWhoHaveParticles.contains(p))
			{
				playersWhoHaveParticles.remove(p);
				allParticles.remove(p);
			}
		}
		
		// Timers are cancelled only when an id was stored, that is, when setupTasks ran.
		if (particlesTask != 0) {
			Bukkit.getServer().getScheduler().cancelTask(particlesTask);
		}
		if (trailsTask != 0) {
			Bukkit.getServer().getScheduler().cancelTask(trailsTask);
		}
		
		// Removes this plugin's listeners only.
		HandlerList.unregisterAll((Plugin) this);
	}

	private void setupVariables() {

		// getInt returns 0 for a missing key, so the fallbacks below replace missing or zero
		// values: ticks becomes 5 and repeat becomes 2. cooldown-se has no fallback and stays 0,
		// which lets every mustWait check pass.
		cooldownTime = getConfig().getInt("cooldown-se");
		ticks = getConfig().getInt("ticks");
		repeat = getConfig().getInt("amount");

		if (ticks == 0)
			ticks = 5;
		if (repeat == 0)
			repeat = 2;

		// Fresh collections here replace any earlier ones, dropping whatever state they held.
		playersWhoHaveParticles = new ArrayList<Player>();
		allParticles = new HashMap<Player, String>();
		playersWhoHaveTrails = new ArrayList<Player>();
		allTrails = new HashMap<Player, Material>();
		allTrailsData = new HashMap<Player, Byte>();
		allChangedBlocks = new HashMap<Block, ChangedBlock>();
		allCooldowns = new HashMap<Player, Long>();
		allFountain = new HashMap<Player, Fountain>();
		allDiscoSheep = new HashMap<Player, DiscoSheep>();
		allMobDance = new HashMap<Player, MobDance>();
		allPigFountain = new HashMap<Player, PigFountain>();
		allPyromaniac = new HashMap<Player, Pyromaniac>();
		allFirework = new HashMap<Player, Firework>();
		allDiscoBox = new HashMap<Player, DiscoBox>();
		allCocoaBomb = new HashMap<Player, CocoaBomb>();
	}

	public void setupLanguage() {
		// Any value other than fr, including an unknown code, selects English.
		if (getConfig().get("language").equals("fr"))
			language = "fr";
		else
			language = "en";
	}

	private void setupConfig() {
		// The default config.yml is written only when texts.yml is absent, and saveDefaultConfig
		// leaves an existing config.yml untouched.
		if (new File(getDataFolder(), "texts.yml").exists() == false)
			saveDefaultConfig();

		// Loading a missing file yields an empty configuration, and saving it then creates an
		// empty database.yml. An IOException from that save is caught and nothing more is done.
		FileConfiguration database = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "database.yml"));
		if (new File(getDataFolder(), "database.yml").exists() == false) {
			try {
				database.save(new File(getDataFolder(), "database.yml"));
			} catch (IOException exception) {
			}
		}
	}

	private void setupEvents() {
		// getCommand looks up commands declared in plugin.yml, so pp and credits must be declared
		// there.
		getCommand("pp").setExecutor(new Command_pp());
		getCommand("credits").setExecutor(new Command_credits());
		Bukkit.getServer().getPluginManager().registerEvents(new InventoryClick(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerInteractWithItem(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerJoin(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerQuit(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerRespawn(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerDropItem(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerPlaceBlock(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerChangeWorld(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new ColorGun(), this);
	}

	private void setupTasks() {
		// The effects timer starts at once and repeats every ticks ticks, while trails repeat on a
		// fixed 4-tick period whatever the config says.
		particlesTask = Bukkit.getScheduler().runTaskTimer(this, new EffectsRunnable(), 0, ticks).getTaskId();
		trailsTask = Bukkit.getScheduler().runTaskTimer(this, new TrailsRunnable(), 0L, 4).getTaskId();
	}

	private boolean setupEconomy() {
		// Looks up the Economy service registered with Bukkit's services manager, which Vault
		// provides.
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null)
			return false;
		vault = rsp.getProvider();
		return (rsp != null) && (vault != null);
	}

	/**
	 * While the last recorded use is less than cooldownTime seconds old, returns true and shows
	 * the remaining seconds. Otherwise it records now as the new use and returns false, and the
	 * inventory is closed either way. Example: with cooldownTime 10 and a use 3500 ms ago, 3500 <
	 * 10000, so the player is told 10 - 3500/1000 = 7 seconds.
	 */
	public boolean mustWait(Player p) {
		long now = System.currentTimeMillis();
		Long time = this.allCooldowns.get(p);
		if ((time != null) && (now - time < this.cooldownTime * 1000)) {
			p.sendMessage(this.texts.error_cooldown.replaceAll("%time",
					String.valueOf(this.cooldownTime - (now - time) / 1000)));
			p.closeInventory();
			return true;
		}

		// Only a passing check resets the timer, so refused attempts do not extend the wait.
		allCooldowns.put(p, now);
		p.closeInventory();
		return false;
	}

	/**
	 * Same check as mustWait but never records a timestamp: true while the cooldown is still
	 * running.
	 */
	public boolean isCoolingDown(Player p) {
		long now = System.currentTimeMillis();
		Long time = this.allCooldowns.get(p);
		if ((time != null) && (now - time < this.cooldownTime * 1000)) {
			p.sendMessage(this.texts.error_cooldown.replaceAll("%time",
					String.valueOf(this.cooldownTime - (now - time) / 1000)));
			p.closeInventory();
			return true;
		}

		// Unlike mustWait, a passing check leaves the inventory open and the timestamp unchanged.
		return false;
	}

}
