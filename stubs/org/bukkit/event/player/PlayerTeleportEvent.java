// Stand-in for Bukkit's PlayerTeleportEvent (not the real server's API).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerEvent {
	public PlayerTeleportEvent(Player player) { super(player); }
}
