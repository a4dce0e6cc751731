// Stand-in for the Bukkit API: something in a world.
package org.bukkit.entity;

import org.bukkit.World;

public interface Entity {
	World getWorld();
}
