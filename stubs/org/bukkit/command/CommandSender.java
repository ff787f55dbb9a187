// Stand-in for Bukkit's CommandSender: whoever sends a command, the console or a player.
package org.bukkit.command;

/**
 * Only sendMessage here; Bukkit's CommandSender also has getName and permission checks.
 */
public interface CommandSender {
	void sendMessage(String message);
}
