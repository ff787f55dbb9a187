// Stand-in for Bukkit's Server: enables the plugin from plugin.yml, lets players join and type commands, and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final List<Player> players = new ArrayList<Player>();
	private JavaPlugin plugin;

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Unlike Bukkit's unmodifiable collection, this returns the live, changeable list.
	 */
	public List<Player> getOnlinePlayers() {
		return players;
	}

	public void enable() throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public void join(Player player) throws IOException {
		players.removeIf(online -> online.getName().equals(player.getName())); // a second login of a name replaces the first
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		File data = new File("world/players", player.getName() + ".dat");
		data.getParentFile().mkdirs();
		data.createNewFile();
	}

	public void chat(Player player, String text) {
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
		pluginManager.callEvent(event);
		// Unlike Bukkit, which dispatches the event's possibly changed message, this always
		// dispatches the original text without its first character.
		if (!event.isCancelled())
			dispatch(player, text.substring(1));
	}

	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		Map<String, Object> command = plugin.getDescription().getCommands().get(words[0]);
		if (command == null)
			sender.sendMessage("Unknown command");
		else if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length)))
			sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		Bukkit.setServer(server);
		server.enable();
		CommandSender console = System.out::println;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] words = line.trim().split(" ", 2);
			Player player = null;
			for (Player online : server.players)
				if (online.getName().equals(words[0]))
					player = online;
			if (words[0].equals("join") && words.length > 1)
				server.join(new Player(words[1]));
			else if (player != null && words.length > 1 && words[1].startsWith("/"))
				server.chat(player, words[1]);
			else if (!line.trim().isEmpty())
				server.dispatch(console, line);
		}
		server.plugin.onDisable();
	}
}
