/*
 * Handles a config reload command: senders with the noelytra.reload permission get the plugin
 * config reread and a confirmation message, others get the no-permission message.
 */
package fr.norvazo.dev;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class CommandNRL implements CommandExecutor{
    private FileConfiguration config;
    private Dev plugin;

    public CommandNRL(Dev plugin) {
        this.plugin = plugin;
        this.config = this.plugin.getConfig();
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender.hasPermission("noelytra.reload")) {
            this.plugin.reloadConfig();
            this.plugin.saveDefaultConfig();
            // Refetched because reloadConfig swaps in a new configuration object, so the cached
            // one would keep stale messages.
            this.config = this.plugin.getConfig();
            sender.sendMessage(this.config.getString("configreloaded").replace("&", "§"));
        } else {
            sender.sendMessage(this.config.getString("nopermission").replace("&", "§"));
        }
        // Returning true stops Bukkit from printing the usage text.
        return true;
    }

}
