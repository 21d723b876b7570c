// Stand-in for Bukkit's Command (not the real server's API): the command that plugin.yml declares.
package org.bukkit.command;

public class Command {
}
