/*
 * Answers /credits in three forms: with no argument a player sees their own stored balance, with
 * one name the balance of that online player, and with set or add, a name and a whole number the
 * balance is overwritten or raised. Balances are read with Database.getInt and written with
 * Database.set under the player's UUID followed by .credits. Each form checks its own node through
 * Command_pp.allowed before anything else, and every path returns true, so Bukkit never falls back
 * to the command's usage line.
 */
package be.galribex.pparticles.commands;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.general.Permissions;
import be.galribex.pparticles.utils.Database;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /credits: the stored credits (database.yml, <uuid>.credits) that the menus spend when economy is
 * on without Vault.
 */
public class Command_credits implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// A console sender with no arguments skips this branch and, matching no other form, gets
		// the unknown-command text, since it has no balance of its own.
		if (args.length == 0 && sender instanceof Player) {
			if (Command_pp.allowed(sender, Permissions.credits_view))
				sender.sendMessage(Main.ins.texts.credits.replace("%credits", String.valueOf(Database.getInt(((Player) sender).getUniqueId() + ".credits"))));
		} else if (args.length == 1) {
			if (!Command_pp.allowed(sender, Permissions.credits_view_others))
				return true;
			// Bukkit.getPlayer searches online players, so an unknown or offline name gets the
			// target error.
			Player target = Bukkit.getPlayer(args[0]);
			if (target == null)
				sender.sendMessage(Main.ins.texts.error_target);
			else
				sender.sendMessage(Main.ins.texts.credits_others.replace("%player", target.getName())
						.replace("%credits", String.valueOf(Database.getInt(target.getUniqueId() + ".credits"))));
		} else if (args.length == 3 && (args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("add"))) {
			boolean add = args[0].equalsIgnoreCase("add");
			if (!Command_pp.allowed(sender, add ? Permissions.credits_add : Permissions.credits_set))
				return true;
			Player target = Bukkit.getPlayer(args[1]);
			if (target == null) {
				sender.sendMessage(Main.ins.texts.error_target);
				return true;
			}
			int amount;
			try {
				// A value outside int range, such as 99999999999, also fails to parse and gets the
				// number error, so the stored balance is left untouched.
				amount = Integer.parseInt(args[2]);
			} catch (NumberFormatException e) {
				sender.sendMessage(Main.ins.texts.error_number);
				return true;
			}
			// For add the stored balance is added on, so add 2 on 40 stores and reports 42; for
			// set the parsed number is stored as it is.
			if (add)
				amount += Database.getInt(target.getUniqueId() + ".credits");
			Database.set(target.getUniqueId() + ".credits", amount);
			sender.sendMessage(Main.ins.texts.credits_set.replace("%player", target.getName()).replace("%credits", String.valueOf(amount)));
		} else {
			Main.ins.texts.showUnknowCommand(sender);
		}
		return true;
	}
}
