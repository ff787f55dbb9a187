/*
 * Runs the InfoMan plugin inside the stub server and checks what players and the console receive
 * after file edits, joins, chat commands and console commands. Before each test the plugins and
 * world folders are deleted and a new plugin is enabled, so every test begins as a first start
 * that writes the default files. Tests then overwrite or append to those files before acting.
 * Messages are recorded in lists instead of being printed, and each test compares those lists.
 */
package talvavia.infoMan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

public class InfoManTest {
	/**
	 * This relative path must equal the plugin's data folder, which the stub JavaPlugin builds as
	 * plugins/ plus the name in plugin.yml.
	 */
	private static final File FOLDER = new File("plugins/InfoMan");

	private final Server server = new Server();
	private final List<String> console = new ArrayList<String>();
	/**
	 * CommandSender has only one method, so this lambda stores every console reply in the console
	 * list.
	 */
	private final CommandSender consoleSender = console::add;
	private final TestPlayer ann = new TestPlayer("Ann");

	/**
	 * Stores each message in got instead of printing it, so the tests can compare the exact text
	 * and order.
	 */
	static class TestPlayer extends Player {
		final List<String> got = new ArrayList<String>();

		TestPlayer(String name) {
			super(name);
		}

		public void sendMessage(String message) {
			got.add(message);
		}
	}

	@Before
	public void start() throws Exception {
		// Removing plugins makes the plugin write its default files again, and removing world
		// deletes the player .dat files that Server.join created, so no player counts as known.
		delete(new File("plugins"));
		delete(new File("world"));
		// This has to run before enable, because JavaPlugin.getServer reaches the server through
		// Bukkit.
		Bukkit.setServer(server);
		server.enable();
	}

	/**
	 * Children go first because File.delete fails on a non-empty folder; a missing path gives null
	 * from listFiles and is skipped without error.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	/**
	 * With no options the file is created or truncated; with APPEND alone the file must already
	 * exist.
	 */
	private static void write(String name, String text, StandardOpenOption... options) throws IOException {
		Files.write(new File(FOLDER, name).toPath(), text.getBytes("UTF-8"), options);
	}

	@Test
	public void firstStartWritesItsFiles() {
		for (String name : asList("config.yml", "commands.txt", "info.txt", "motd.txt", "firstjoin.txt"))
			assertTrue(name, new File(FOLDER, name).isFile());
	}

	@Test
	public void infoShowsTheFileFilledIn() throws Exception {
		// The assertion below traces this text: the !# line gives no output, CRED becomes red,
		// CPLAYER becomes Bob, CNORM becomes reset, CLIST becomes the online names in join order,
		// and CTOT becomes the count 2.
		write("info.txt", "!# hidden\nCREDHi CPLAYERCNORM\nCLIST CTOT\n");
		TestPlayer bob = new TestPlayer("Bob");
		server.join(ann);
		server.join(bob);
		// Drops whatever the join sent Bob, so only the /info reply is compared.
		bob.got.clear();
		server.chat(bob, "/info");
		assertEquals(asList(ChatColor.RED + "Hi Bob" + ChatColor.RESET,
				ChatColor.AQUA + "Players online: " + ChatColor.GRAY + "Ann, Bob" + ChatColor.WHITE + " 2"), bob.got);
	}

	@Test
	public void firstJoinThenMessageOfTheDay() throws Exception {
		write("firstjoin.txt", "first CPLAYER\n");
		write("motd.txt", "motd CPLAYER\n");
		server.join(ann);
		// The first join gets only the first-join text, and the second join, by the same name,
		// gets only the message of the day.
		server.join(ann);
		assertEquals(asList("first Ann", "motd Ann"), ann.got);
	}

	@Test
	public void disabledMessagesStayOffOnDiskAndAfterReload() throws Exception {
		server.dispatch(consoleSender, "infoman motd d");
		server.dispatch(consoleSender, "infoman firstjoin d");
		server.dispatch(consoleSender, "infoman reload");
		// Each subcommand sends the console exactly one reply, in order.
		assertEquals(asList("Message of the day disabled", "First join message disabled", "InfoMan has been reloaded."), console);
		String config = new String(Files.readAllBytes(new File(FOLDER, "config.yml").toPath()), "UTF-8");
		assertTrue(config, config.contains("MOTDEnabled: false") && config.contains("FirstJoin: false"));
		server.join(ann);
		server.join(ann);
		assertEquals(Collections.emptyList(), ann.got);
	}

	@Test
	public void reloadReadsNewCommands() throws Exception {
		// Appending keeps the default commands and adds /rules.
		write("commands.txt", "/rules\n", StandardOpenOption.APPEND);
		write("rules.txt", "Be kind\n");
		// Before the reload /rules reaches the stub's dispatch, which finds no such plugin.yml
		// command and replies Unknown command; after the reload the player gets the text of
		// rules.txt instead.
		server.chat(ann, "/rules");
		server.dispatch(consoleSender, "infoman reload");
		server.chat(ann, "/rules");
		assertEquals(asList("Unknown command", "Be kind"), ann.got);
	}

	@Test
	public void noArgumentsGetsTheUsage() {
		// With no arguments onCommand returns false, so dispatch sends the plugin.yml usage with
		// <command> replaced by infoman.
		server.dispatch(consoleSender, "infoman");
		assertEquals(asList("/infoman motd e|d, /infoman firstjoin e|d or /infoman reload"), console);
	}
}
