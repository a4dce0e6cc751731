/*
 * Grants operator status behind the configured password, either to the sender or to a named
 * player, and only while the operator count is below the configured maxop. onCommand dispatches on
 * the argument count, checks args[0] with passwordMatches and the limit with maxOp, then calls
 * setOp(true). All replies are config messages with & colour codes translated.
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

public class CommmandOP implements CommandExecutor {

	private Dev pl;
	private FileConfiguration config;

	public CommmandOP(Dev pl) {
		this.pl = pl;
		this.config = pl.getConfig();
	}

	@Override
	public boolean onCommand(CommandSender sender,Command cmd,String msg,String[] args) {
		if(args.length == 0) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("oparguments")));
			return false;
		} else if(args.length == 1) {
			// Unlike the deop command, the password is checked before the sender type, so a wrong
			// password from the console gets wrongpass.
			if(passwordMatches(args[0])) {
				if(sender instanceof Player) {
					if(!sender.isOp()) {
						if(maxOp()) {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("goodpasswordop")));
							sender.setOp(true);
							return true;
						} else {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("toomanyop").replace("%MAXOP%", config.getString("maxop"))));
							return false;
						}
					} else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("alreadyop")));
						return false;
					}
				} else {
					// Console senders get the consolecannotbedeop message, the same key the deop
					// command uses.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("consolecannotbedeop")));
					return false;
				}
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("wrongpass")));
				return false;
			}
		} else if(args.length == 2) {
			if(passwordMatches(args[0])) {
				// The limit is checked before the target is looked up, so when the limit is
				// reached the toomanyop reply is sent even if the target is already an operator.
				if(maxOp()) {
					OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
					if(!target.isOp()) {
						if(!target.getName().equalsIgnoreCase(sender.getName())) {
							target.setOp(true);
							// The reply names the target exactly as typed in args[1], not as the
							// server stores the name.
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("targetop").replace("%PLAYER%", args[1])));
							if(target.isOnline()) {
								target.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("oppedyou").replace("%PLAYER%", sender.getName())));
							}
							return true;
						} else {
							target.setOp(true);
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("goodpasswordop")));
							return true;
						}
					} else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("targetalreadyop")));
						return false;
					}
				} else {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("toomanyop").replace("%MAXOP%", config.getString("maxop"))));
					return false;
				}
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("wrongpass")));
				return false;
			}
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("oparguments")));
			return false;
		}
	}

	/**
	 * True while the current operator count is strictly below maxop. For example, with maxop 3 an
	 * operator can be added when there are 2, but not when there are 3.
	 */
	private boolean maxOp() {
		return (Bukkit.getOperators().size() < config.getInt("maxop"));
	}

	private boolean passwordMatches(String given) {
		String password = config.getString("password");
		if(given == null || password == null) {
			return false;
		}
		return MessageDigest.isEqual(given.getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8));
	}

}
