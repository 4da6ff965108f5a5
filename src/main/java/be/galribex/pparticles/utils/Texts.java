/*
 * Supplies the plugin's player-facing text. Each message is read from the plugin configuration
 * under a language prefix, with every "&" turned into the "§" colour marker; the rest is fixed
 * chat output for the help and list screens. The language is Main.ins.language when it is set,
 * otherwise the config's "language" value, where "fr" selects French and anything else selects
 * "en". The public message fields are filled once when an instance is built, so Main.ins and its
 * configuration must be ready before construction. Later language changes reach only the methods
 * that look text up on each call.
 */
package be.galribex.pparticles.utils;

import be.galribex.pparticles.Main;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Texts {

	/**
	 * Builds the key as language plus "." plus path, so "msg.credits" in French becomes
	 * "fr.msg.credits". It returns the value with each "&" replaced, so "&aDone" becomes "§aDone".
	 */
	public String getColoredString(String path){
		String l = "en";
		// Falls back to the configuration only when Main.ins holds no language, and any value
		// other than "fr" selects "en". The "language" entry must exist in that case, because
		// equals is called on what get returns.
		if(Main.ins.language == null){
			if(Main.ins.getConfig().get("language").equals("fr")) {
				l = "fr"; 
			}else{
				l = "en";
			}
		}else{
			l = Main.ins.language;
		}
		// The looked-up key must hold a string, since replace is called on the result straight
		// away.
		return Main.ins.getConfig().getString(l + "." + path).replace("&", "§");
	}
	
	/**
	 * Uses the same language choice and key building as getColoredString, but reads a list entry
	 * and applies the same "&" to "§" swap to each element.
	 */
	public List<String> getColoredStringList(String path){
		String l = "en";
		if(Main.ins.language == null){
			if(Main.ins.getConfig().get("language").equals("fr")) {
				l = "fr"; 
			}else{
				l = "en";
			}
		}else{
			l = Main.ins.language;
		}
		// The loop below changes the list returned by the configuration in place rather than
		// building a new one.
		List<String> list = Main.ins.getConfig().getStringList(l + "." + path);
		int i = 0;
		// The index i tracks the position of s, so set overwrites the element just read. set does
		// not change the list's size, so setting while iterating is allowed.
		for(String s : list){
			list.set(i, s.replace("&", "§"));
			i++;
		}
		return list;
	}

	/**
	 * These finals are evaluated in textual order during construction, each one a config lookup,
	 * so their text is fixed at that moment.
	 */
	public final String particle_on = getColoredString("msg.particle-on");
	public final String particle_off = getColoredString("msg.particle-off");
	
	public final String trail_on = getColoredString("msg.trail-on");
	public final String trail_off = getColoredString("msg.trail-off");
	
	public final String credits = getColoredString("msg.credits");
	public final String credits_others = getColoredString("msg.credits-others");
	public final String success_buy = getColoredString("msg.success-buy");
	
	public final String error_permission = getColoredString("msg.no-permission");
	public final String error_credits = getColoredString("msg.no-credits");
	public final String error_air = getColoredString("msg.error-air");
	public final String error_tnt_bow = getColoredString("msg.error-tnt-bow");
	public final String error_cooldown = getColoredString("msg.cooldown");
	
	public final String credits_set = getColoredString("msg.credits-set");
	
	public final String error_target = getColoredString("msg.unknow-target");
	public final String error_number = getColoredString("msg.invalid-number");
	
	public final String gadgetMessage = getColoredString("msg.gadget");
	
	/**
	 * Gadget names come from each gadget's own config section under the key "<gadget>.active", not
	 * from the msg section.
	 */
	public final String goldFountainName = getColoredString("gold-fountain.active");
	public final String diamondFountainName = getColoredString("diamond-fountain.active");
	public final String mineFountainName = getColoredString("mine-fountain.active");
	public final String colorFountainName = getColoredString("color-fountain.active");
	public final String flowerFountainName = getColoredString("flower-fountain.active");
	public final String pigFountainName = getColoredString("pig-fountain.active");
	public final String danceName = getColoredString("mobs-dance.active");
	public final String discoSheepName = getColoredString("disco-sheep.active");
	public final String pyromaniacName = getColoredString("pyromaniac.active");
	public final String discoBoxName = getColoredString("disco-box.active");
	public final String cocoaBombName = getColoredString("cocoa-bomb.active");
	
	/**
	 * Prints the command help between two struck-through grey rules. Only the wording changes
	 * between French and English; the layout is the same.
	 */
	public void showHelp(CommandSender sender){
		sender.sendMessage("§7§m+---------------------------------------------------+");
		sender.sendMessage("");
		// Unlike getColoredString, this reads Main.ins.language with no fallback to the
		// configuration, so it must be non-null here. Any value other than "fr" shows English, and
		// the same holds for the other language checks below.
		if(Main.ins.language.equals("fr")){
			sender.sendMessage("§6§lCommandes :");
			sender.sendMessage("");
			sender.sendMessage("§c/pp§f : §7Affiche l'aide du plugin.");
			sender.sendMessage("§c/pp open§f : §7Ouvre le menu pParticles.");
			sender.sendMessage("");
			sender.sendMessage("§c/pp particle list§f : §7Affiche la liste des particules.");
			sender.sendMessage("§c/pp particle remove§f : §7Retire les particules actuelles.");
			sender.sendMessage("§c/pp particle [particle]§f : §7Active des particules.");
			sender.sendMessage("");
			sender.sendMessage("§c/pp trail list§f : §7Affiche la liste des trails.");
			sender.sendMessage("§c/pp trail remove§f : §7Retire le trail actuel.");
			sender.sendMessage("§c/pp trail [particle]§f : §7Active un trail.");
			sender.sendMessage("");
			sender.sendMessage("§c/pp gadget list§f : §7Affiche la liste des gadgets.");
			sender.sendMessage("§c/pp gadget [particle]§f : §7Utilise un gadget.");
		}else{
			sender.sendMessage("§6§lCommands :");
			sender.sendMessage("");
			sender.sendMessage("§c/pp§f : §7Show plugin help.");
			sender.sendMessage("§c/pp open§f : §7Open the pParticles menu.");
			sender.sendMessage("");
			sender.sendMessage("§c/pp particle list§f : §7Show a list with all particles.");
			sender.sendMessage("§c/pp particle remove§f : §7Remove actual particle.");
			sender.sendMessage("§c/pp particle [particle]§f : §7Enable a particle.");
			sender.sendMessage("");
			sender.sendMessage("§c/pp trail list§f : §7Show a list with all trail.");
			sender.sendMessage("§c/pp trail remove§f : §7Remove actual trail.");
			sender.sendMessage("§c/pp trail [particle]§f : §7Enable a trail.");
			sender.sendMessage("");
			sender.sendMessage("§c/pp gadget list§f : §7Show gadgets list.");
			sender.sendMessage("§c/pp gadget [particle]§f : §7Use a gadget.");
		}
		sender.sendMessage("");
		sender.sendMessage("§7§m+---------------------------------------------------+");
	}
	
	/**
	 * Only the heading follows the language; the names below are printed the same in both
	 * languages.
	 */
	public void showParticlesList(CommandSender sender){
		sender.sendMessage("§7§m+---------------------------------------------------+");
		sender.sendMessage("");
		if(Main.ins.language.equals("fr")){
			sender.sendMessage("§6§lParticules :");
		}else{
			sender.sendMessage("§6§lParticles :");
		}
		sender.sendMessage("");
		sender.sendMessage("§cwater");
		sender.sendMessage("§cbubble");
		sender.sendMessage("§clava");
		sender.sendMessage("§cmagma");
		sender.sendMessage("§cfire");
		sender.sendMessage("§csmoke");
		sender.sendMessage("§cmagic");
		sender.sendMessage("§ccolor");
		sender.sendMessage("§cspell");
		sender.sendMessage("§csparks");
		sender.sendMessage("§clove");
		sender.sendMessage("§cmusic");
		sender.sendMessage("§chappy");
		sender.sendMessage("§cangry");
		sender.sendMessage("§cenchantment");
		sender.sendMessage("§ctown");
		sender.sendMessage("§csuspended");
		sender.sendMessage("§ccloud");
		sender.sendMessage("§cender");
		sender.sendMessage("§credstone");
		sender.sendMessage("§cslime");
		sender.sendMessage("§csnowball");
		sender.sendMessage("§crandom");
		sender.sendMessage("");
		sender.sendMessage("§7§m+---------------------------------------------------+");
	}

	/**
	 * Prints a fixed English list with no language check, so it works whatever Main.ins.language
	 * holds.
	 */
	public void showAnimationList(CommandSender sender){
		sender.sendMessage("§7§m+---------------------------------------------------+");
		sender.sendMessage("");
		sender.sendMessage("§6§lAnimations :");
		sender.sendMessage("");
		sender.sendMessage("§chead_normal");
		sender.sendMessage("§chead_spiral");
		sender.sendMessage("§chead_double_spiral");
		sender.sendMessage("§chead_circle");
		sender.sendMessage("§chead_radio");
		sender.sendMessage("§chead_orbit");
		sender.sendMessage("§cfoots_normal");
		sender.sendMessage("§cfoots_circle");
		sender.sendMessage("§cfoots_radio");
		sender.sendMessage("§cbody_spiral");
		sender.sendMessage("§cbody_double_spiral");
		sender.sendMessage("§cbody_orbit");
		sender.sendMessage("§cbody_spin");
		sender.sendMessage("§cbody_cylinder");
		sender.sendMessage("§cbody_random");
		sender.sendMessage("");
		sender.sendMessage("§7§m+---------------------------------------------------+");
	}


	/**
	 * These names match the config sections read by the gadget name fields above, for example
	 * "gold-fountain" and "mobs-dance".
	 */
	public void showGadgetsList(CommandSender sender) {
		sender.sendMessage("§7§m+---------------------------------------------------+");
		sender.sendMessage("");
		sender.sendMessage("§6§lGadgets :");
		sender.sendMessage("");
		sender.sendMessage("§cgold-fountain");
		sender.sendMessage("§cdiamond-fountain");
		sender.sendMessage("§cmine-fountain");
		sender.sendMessage("§ccolor-fountain");
		sender.sendMessage("§cflower-fountain");
		sender.sendMessage("§cmobs-dance");
		sender.sendMessage("§cpig-fountain");
		sender.sendMessage("§cdisco-sheep");
		sender.sendMessage("§cpyromaniac");
		sender.sendMessage("§cdisco-box");
		sender.sendMessage("§ccocoa-bomb");
		sender.sendMessage("");
		sender.sendMessage("§7§m+---------------------------------------------------+");
	}
	
	/**
	 * A fixed list with no language check, like the animation and gadget lists.
	 */
	public void showTrailsList(CommandSender sender){
		sender.sendMessage("§7§m+---------------------------------------------------+");
		sender.sendMessage("");
		sender.sendMessage("§6§lTrails");
		sender.sendMessage("");
		sender.sendMessage("§ccarpet");
		sender.sendMessage("§cwool");
		sender.sendMessage("§cglass");
		sender.sendMessage("§cclay");
		sender.sendMessage("§csnow");
		sender.sendMessage("§cice");
		sender.sendMessage("§cpodzol");
		sender.sendMessage("§cpolished");
		sender.sendMessage("§cwood");
		sender.sendMessage("§cbedrock");
		sender.sendMessage("§csponge");
		sender.sendMessage("§clapis");
		sender.sendMessage("§cobsidian");
		sender.sendMessage("§cnetherrack");
		sender.sendMessage("§csandstone");
		sender.sendMessage("§ccoal");
		sender.sendMessage("§csea");
		sender.sendMessage("");
		sender.sendMessage("§7§m+---------------------------------------------------+");
	}

	/**
	 * Looks up "msg.animation" afresh on each call, so it follows the current language, and
	 * replaces every "%animation" with the given name. For example, "Now: %animation" with
	 * "head_spiral" gives "Now: head_spiral".
	 */
	public void showAnimation(Player sender, String animation) {
		sender.sendMessage(getColoredString("msg.animation").replace("%animation", animation));
	}
	

	/**
	 * Both wordings point the sender to /pp, the command that showHelp lists as showing the help.
	 */
	public void showUnknowCommand(CommandSender sender){
		if(Main.ins.language.equals("fr")){
			sender.sendMessage("§cArguments invalides ! Liste des commandes : §4/pp §c!");
		}else{
			sender.sendMessage("§cArguments are invalid ! Commands list : §4/pp §c!");
		}
	}
}
