// Stand-in for the Bukkit API: static calls to the one running stand-in server.
package org.bukkit;

import java.util.Set;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return server.getOfflinePlayer(name);
	}

	public static Set<OfflinePlayer> getOperators() {
		return server.getOperators();
	}
}
