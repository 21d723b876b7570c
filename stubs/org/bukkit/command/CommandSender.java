// Stand-in for Bukkit's CommandSender (not the real server's API).
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
