/*
 * Lets an operator remove operator status from every other operator in one command. Each affected
 * operator who is online is told who did it, and then the sender gets a confirmation.
 */
package fr.norvazo.dev;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class CommandUNOPALL implements CommandExecutor{

	private Dev pl;
	private FileConfiguration config;

	public CommandUNOPALL(Dev pl) {
		this.pl = pl;
		this.config = pl.getConfig();
	}

	@Override
	public boolean onCommand(CommandSender sender,Command cmd,String msg, String [] args) {
		if(sender.isOp()) {
			for(OfflinePlayer p : Bukkit.getOperators()) {
				// Operators are matched to the sender by name, ignoring case, so the sender keeps
				// its own status.
				if(!p.getName().equalsIgnoreCase(sender.getName())) {
					p.setOp(false);
					if(p.isOnline()) {
						p.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("unopallmsg").replace("%PLAYER%", sender.getName())));
					}
				}
			}
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("unopall")));
			return true;
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("nopermission")));
			return false;
		}
	}
}
