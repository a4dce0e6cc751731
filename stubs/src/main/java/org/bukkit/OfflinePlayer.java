// Stand-in for the Bukkit API: a player the server knows, online or not.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();

	boolean isOp();

	void setOp(boolean op);

	boolean isOnline();

	Player getPlayer();
}
