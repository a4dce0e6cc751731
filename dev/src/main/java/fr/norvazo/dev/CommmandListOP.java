/*
 * Shows an operator a header comparing the operator count with the configured maxop value. It then
 * lists every operator's name, green if online and red if offline.
 */
package fr.norvazo.dev;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class CommmandListOP implements CommandExecutor {

	private Dev pl;
	private FileConfiguration config;

	public CommmandListOP(Dev pl) {
		this.pl = pl;
		this.config = pl.getConfig();
	}

	@Override
	public boolean onCommand(CommandSender sender,Command cmd,String msg, String [] args) {
		if(sender.isOp()) {
			ArrayList<String> opped = new ArrayList<>();
			for(OfflinePlayer p : Bukkit.getOperators()) {
				if(p.isOnline()) {
					opped.add(ChatColor.translateAlternateColorCodes('&', "&a"+p.getName()));
				} else {
					opped.add(ChatColor.translateAlternateColorCodes('&', "&c"+p.getName()));
				}
			}
			// %MAXOP% is filled with the maxop text as written in the config, and %NUMBEROP% with
			// the current operator count.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("listopmsg").replace("%MAXOP%", config.getString("maxop")).replace("%NUMBEROP%", Bukkit.getOperators().size()+"")));
			// The list's toString form "[a, b]" has its brackets removed, leaving a single
			// comma-separated line.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', opped.toString().replace("[", "").replace("]", "")));
			return true;
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("nopermission")));
			return false;
		}
	}
}
