// Stand-in for the Bukkit API: a player, online while it stands in a world.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender implements OfflinePlayer, Entity {
	private World world;

	public Player(String name) {
		super(name, false);
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[to " + getName() + "] " + message);
	}

	public boolean isOnline() {
		return world != null;
	}

	public Player getPlayer() {
		return isOnline() ? this : null;
	}

	public World getWorld() {
		return world;
	}

	public void setWorld(World world) {
		this.world = world;
	}
}
