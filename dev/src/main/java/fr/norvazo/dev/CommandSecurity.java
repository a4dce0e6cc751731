/*
 * Scores the configured password and shows the result to an operator as three coloured bars, a
 * points line and a verdict. calc produces the score, and onCommand picks a colour code and
 * verdict from fixed ranges. Non-operators get the nopermission message instead.
 */
package fr.norvazo.dev;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class CommandSecurity implements CommandExecutor {

	private Dev pl;
	private FileConfiguration config;

	public CommandSecurity(Dev pl) {
		this.pl = pl;
		this.config = pl.getConfig();
	}

	@Override
	public boolean onCommand(CommandSender sender,Command cmd,String msg, String [] args) {
		if(sender.isOp()) {
			int point = calc();
			// Each range includes its upper bound: 30 or less, 31–75, 76–200, 201–325, 326–600,
			// and above 600. For example, a score of 50 falls in the second range and uses colour
			// code 4.
			if(point <= 30) {
				hashtag(sender, '0', point);
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Worst password ever?"));
			} else if(point > 30 && point <= 75) {
				hashtag(sender, '4', point);
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Very bad password"));
			} else if(point > 75 && point <= 200) {
				hashtag(sender, 'c', point);
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Bad password"));
			} else if(point > 200 && point <= 325) {
				hashtag(sender, '6', point);
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Average password"));
			} else if(point > 325 && point <= 600) {
				hashtag(sender, 'a', point);
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Good password"));
			} else if(point > 600) {
				hashtag(sender, 'd', point);
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Very good password !"));
			}
		} else {
			sender.sendMessage(config.getString("nopermission").replace("&", "\u00a7"));
		}
		return false;
	}

	/**
	 * Counts runs of consecutive digits rather than single digits. flag marks being inside a run,
	 * so "a12b3" gives 2 and a string with no digits gives 0.
	 */
	protected static int countIntegers(String in) {
		int count = 0;
		boolean flag = false;
		for(int i = 0; i < in.length(); i++) {
			if(Character.isDigit(in.charAt(i))) {
				if(!flag) {
					++count;
					flag = true;
				}
			} else {
				flag = false;
			}
		}
		return count;
	}


	/**
	 * The score is length squared times twice the digit-run count, and a password with no digits
	 * is scored like one with one run. For example, "abc12" gives 5*2*5 = 50 and "abcdefgh" gives
	 * 8*2*8 = 128.
	 */
	private int calc() {
		int point = 0;
		String pass = config.getString("password");
		int passlong = pass.length();
		int intn = countIntegers(pass);
		intn = intn * 2;
		if(intn == 0 || intn == 1) {
			intn = 2;
		}
		point = passlong*intn*passlong;
		return point;
	}

	private void hashtag(CommandSender p, char c, Integer point) {
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&"+c+"################################"));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&"+c+"################################"));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&"+c+"################################"));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "                    &7"+point+"&7 points"));
	}

}
