// Stand-in for the Bukkit server: loads the plugins of ./plugins, keeps players in memory, reads console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Map<String, Player> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new CommandSender("CONSOLE", true);

	public Server() {
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File plugins = new File("plugins");
		File[] jars = plugins.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(jar, plugins);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
			try {
				server.line(line);
			} catch (RuntimeException e) {
				Logger.getLogger("Server").log(Level.SEVERE, "Error on console line: " + line, e);
			}
		}
	}

	public void load(File jar, File plugins) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description = new Yaml().load(IOUtils.toString(loader.findResource("plugin.yml"), StandardCharsets.UTF_8));
		for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put(command.toString(), new PluginCommand());
		}
		String name = description.get("name").toString();
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main").toString()).getDeclaredConstructor().newInstance();
		plugin.init(name, new File(plugins, name), loader.findResource("config.yml"));
		plugin.onEnable();
	}

	public void line(String line) {
		String[] words = line.split(" ", 3);
		switch (words[0]) {
			case "join" -> {
				player(words[1]).setWorld(new World(words.length > 2 ? words[2] : "world"));
				pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
			}
			case "quit" -> player(words[1]).setWorld(null);
			case "as" -> as(player(words[1]), words[2]);
			case "glide", "land" -> {
				boolean cancelled = pluginManager.callEvent(new EntityToggleGlideEvent(player(words[1]), words[0].equals("glide"))).isCancelled();
				System.out.println(words[0] + (cancelled ? " cancelled" : " allowed"));
			}
			default -> dispatch(console, line);
		}
	}

	private void as(Player player, String text) {
		if (!text.startsWith("/")) {
			if (!pluginManager.callEvent(new AsyncPlayerChatEvent(player, text)).isCancelled()) {
				System.out.println("<" + player.getName() + "> " + text);
			}
		} else if (!pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, text)).isCancelled()) {
			dispatch(player, text.substring(1));
		}
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command");
		} else {
			// Unlike Bukkit, the stub checks no permission and ignores onCommand's result, so a
			// false return does not print the command's usage.
			command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return player(name);
	}

	/**
	 * Lists only players this stub has created in memory, in name order. Bukkit returns the
	 * server's whole operator list, including players never looked up.
	 */
	public Set<OfflinePlayer> getOperators() {
		Set<OfflinePlayer> operators = new LinkedHashSet<>();
		for (Player player : players.values()) {
			if (player.isOp()) {
				operators.add(player);
			}
		}
		return operators;
	}
}
