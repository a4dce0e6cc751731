// Stand-in for the Bukkit API: a plugin's main class, with its config.yml, commands and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private Logger logger;
	private File configFile;
	private URL defaultConfig;
	private FileConfiguration config;

	public void init(String name, File dataFolder, URL defaultConfig) {
		this.logger = Logger.getLogger(name);
		this.configFile = new File(dataFolder, "config.yml");
		this.defaultConfig = defaultConfig;
	}

	public void onEnable() {
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Unlike Bukkit, which lower-cases the name and returns only a command this plugin owns, the
	 * stub returns any registered command by exact name.
	 */
	public PluginCommand getCommand(String name) {
		return Bukkit.getServer().getPluginCommand(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try {
			String values = configFile.exists() ? FileUtils.readFileToString(configFile, StandardCharsets.UTF_8) : "";
			config = new FileConfiguration(new Yaml().load(values), new Yaml().load(IOUtils.toString(defaultConfig, StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		try {
			if (!configFile.exists()) {
				FileUtils.copyURLToFile(defaultConfig, configFile);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
