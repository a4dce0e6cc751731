/*
 * Handles a password-checked command that removes operator status, either from the player who runs
 * it or from a named player. Every reply text comes from the plugin config, with & colour codes
 * translated. onCommand branches on the argument count, checks args[0] against the configured
 * password through passwordMatches, then clears the op flag.
 */
package fr.norvazo.dev;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CommandDEOP implements CommandExecutor {

	private Dev pl;
	/**
	 * Config object read once in the constructor; every message key and the password are looked up
	 * in it.
	 */
	private FileConfiguration config;

	public CommandDEOP(Dev pl) {
		this.pl = pl;
		this.config = pl.getConfig();
	}

	@Override
	public boolean onCommand(CommandSender sender,Command cmd,String msg, String [] args) {
		// No arguments and more than two arguments both get the deoparguments usage text.
		if(args.length == 0) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("deoparguments")));
			return false;
		} if(args.length == 1) {
			// With only a password the sender deops itself, so the console is refused with the
			// consolecannotbedeop message.
			if(sender instanceof Player) {
				if(passwordMatches(args[0])) {
					if(sender.isOp()) {
						sender.setOp(false);
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("goodpassworddeop")));
						return true;
					} else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("alreadydeop")));
						return false;
					}
				} else {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("wrongpass")));
					return false;
				}
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("consolecannotbedeop")));
				return false;
			}
		}	else if(args.length == 2) {
			if(passwordMatches(args[0])) {
				OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
				if(target.isOp()) {
					// Naming yourself, ignoring case, behaves like the one-argument form: the
					// goodpassworddeop reply and no separate notice to the target.
					if(!target.getName().equalsIgnoreCase(sender.getName())) {
						target.setOp(false);
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("targetdeop").replace("%PLAYER%", target.getName())));
						if(target.isOnline()) {
							target.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("deoppedyou").replace("%PLAYER%", sender.getName())));
						}
						return true;
					} else {
						target.setOp(false);
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("goodpassworddeop")));
						return true;
					}
				} else {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("targetalreadydeop")));
					return false;
				}
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("wrongpass")));
				return false;
			}
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("deoparguments")));
			return false;
		}
	}

	/**
	 * Returns false when either the given text or the configured password is null. Otherwise it
	 * compares their UTF-8 bytes with MessageDigest.isEqual, so the match is case-sensitive: "Abc"
	 * does not match "abc".
	 */
	private boolean passwordMatches(String given) {
		String password = config.getString("password");
		if(given == null || password == null) {
			return false;
		}
		return MessageDigest.isEqual(given.getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8));
	}
}
