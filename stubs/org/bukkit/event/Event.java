// Stand-in for Bukkit's Event (not the real server's API), with the cancel flag of its cancellable events.
package org.bukkit.event;

public class Event {
	private boolean cancelled;

	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
