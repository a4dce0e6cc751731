/*
 * Guards operator rights on a Bukkit server. onEnable wires six commands to their executor
 * classes, registers this object for events, creates OpPassword and writes the default config.
 * Each handler reads config.yml when its event fires. Chat lines containing the password are
 * cancelled while cancel is "true", and player commands naming minecraft:op or minecraft:deop are
 * cancelled. Starting to glide is blocked in the listed worlds, and ops who join are told of an
 * update when the text served at updateurl differs from the version field.
 */
package fr.norvazo.dev;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Dev  extends JavaPlugin implements Listener {

	/**
	 * Compared as text: version+"" gives "2.1", which must equal the whole fetched body.
	 */
	private double version = 2.1;

	public void onEnable() {
		getLogger().info("OpPassword spigot version: 1.13.2 and lower, if you are running on 1.14 and higher download 1.14 version and higher on https://www.spigotmc.org/resources/oppassword.47356/");
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// Each name must be declared in plugin.yml, otherwise getCommand returns null and
		// setExecutor throws.
		getCommand("op").setExecutor(new CommmandOP(this));
		getCommand("listop").setExecutor(new CommmandListOP(this));
		getCommand("deop").setExecutor(new CommandDEOP(this));
		getCommand("unopall").setExecutor(new CommandUNOPALL(this));
		getCommand("securitypass").setExecutor(new CommandSecurity(this));
		getCommand("nereload").setExecutor(new CommandNRL(this));
		new OpPassword(this);
		// Only writes config.yml when none exists yet, so an edited file is kept across restarts.
		saveDefaultConfig();
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) throws IOException {
		// getVersion runs up to three times, each a new blocking request. A body of "2.1" counts
		// as current and stops after the first call, while "2.2" sends the notice.
		if(e.getPlayer().isOp() && !getVersion().equalsIgnoreCase(version+"") && getVersion() != null) {
			e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&6OpPassword&7] &aA new update is availale (version "+getVersion()+") download it now ! &ehttps://www.spigotmc.org/resources/oppassword.47356/"));
		}
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		if(getConfig().getString("cancel").equalsIgnoreCase("true")) {
			// Substring match, so "it is abc12de3" is cancelled as well as the bare password.
			if(e.getMessage().contains(getConfig().getString("password"))) {
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("cancelmsg")));
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onOp(PlayerCommandPreprocessEvent e) {
		String msg = e.getMessage();
		// Matched anywhere in the lowercased line, so "/MINECRAFT:deop Steve" is caught, while
		// "/minecraft:list" passes through.
		if(msg.toLowerCase().contains("minecraft:op") || msg.toLowerCase().contains("minecraft:deop")) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onElytra(EntityToggleGlideEvent event){

		String world = event.getEntity().getWorld().getName();
		// worlds in which gliding is blocked
		List<String> worlds = this.getConfig().getStringList("world");

		// Only starting to glide is cancelled; stopping is never blocked.
		if(event.isGliding()){
			for(int i=0; i<worlds.size() ; i++){
				// World names must match exactly, case included.
				if(world.equals(worlds.get(i))){
					event.setCancelled(true);
					return;
				}
			}
		}
	}

	private String getVersion() throws IOException {
		URL url = new URL(getConfig().getString("updateurl"));
		URLConnection con = url.openConnection();
		InputStream in = con.getInputStream();
		String encoding = con.getContentEncoding();
		encoding = encoding == null ? "UTF-8" : encoding;
		String body = IOUtils.toString(in, encoding);
		in.close();
		return body;
	}
}
