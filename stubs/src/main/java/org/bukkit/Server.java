// Stand-in for the Minecraft 1.12.2 server: it loads one plug-in through its plugin.yml, holds the players,
// commands, listeners, services and tasks, and plays the actions of the console (see the README).
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PrintStream out;
	private final Map<UUID, Player> players = new LinkedHashMap<UUID, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final List<BukkitRunnable> tasks = new ArrayList<BukkitRunnable>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			show("console", message);
		}

		public boolean hasPermission(String name) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** A server whose players' screens and console are printed to out, with an economy of balances kept by name. */
	public Server(PrintStream out) {
		this.out = out;
		Map<String, Double> balances = new HashMap<String, Double>();
		servicesManager.register(Economy.class, new Economy() {
			public double getBalance(String playerName) {
				return balances.getOrDefault(playerName, 0.0);
			}

			public void withdrawPlayer(String playerName, double amount) {
				balances.put(playerName, getBalance(playerName) - amount);
			}

			public void depositPlayer(String playerName, double amount) {
				balances.put(playerName, getBalance(playerName) + amount);
			}
		});
		Bukkit.setServer(this);
	}

	/** Loads and enables the plug-in whose plugin.yml the loader serves, its data folder under pluginsFolder. */
	public void load(ClassLoader loader, File pluginsFolder) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		for(Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			// Only the command names are taken here; the aliases, usage and permission in
			// plugin.yml, which Bukkit applies, are dropped.
			commands.put(name.toString(), new PluginCommand());
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main").toString()).getDeclaredConstructor().newInstance();
		plugin.init(new File(pluginsFolder, description.get("name").toString()), loader);
		plugin.onEnable();
		out.println("Enabled " + description.get("name") + " " + description.get("version"));
	}

	/** Plays one action of the console: join, money, click, move, wait, or NAME /COMMAND (NAME console for the console). */
	public void act(String line) throws InterruptedException {
		String[] words = line.trim().split(" +");
		if(words[0].equals("join")) {
			Player player = new CraftPlayer(words[1], new HashSet<String>(Arrays.asList(words).subList(2, words.length)));
			players.put(player.getUniqueId(), player);
			out.println(words[1] + " joined as " + player.getUniqueId());
		}else if(words[0].equals("money")) {
			Economy economy = servicesManager.getRegistration(Economy.class).getProvider();
			if(words.length > 2) {
				economy.withdrawPlayer(words[1], economy.getBalance(words[1]));
				economy.depositPlayer(words[1], Double.parseDouble(words[2]));
			}
			out.println(words[1] + " has $" + economy.getBalance(words[1]));
		}else if(words[0].equals("click")) {
			for(int hand = 0; hand < 2; hand++) {
				// Both events are identical here because this event carries no hand, unlike
				// Bukkit's, whose getHand tells the main hand from the off hand.
				pluginManager.callEvent(new PlayerInteractEntityEvent(player(words[1]), player(words[2])));
			}
		}else if(words[0].equals("move")) {
			Player player = player(words[1]);
			((CraftPlayer) player).teleport(new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
			pluginManager.callEvent(new PlayerMoveEvent(player));
		}else if(words[0].equals("wait")) {
			for(long ticks = Math.round(Double.parseDouble(words[1]) * 20); ticks > 0; ticks--) {
				for(BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks)) {
					if(!task.tick()) {
						tasks.remove(task);
					}
				}
				Thread.sleep(50);
			}
		}else if(words.length > 1 && words[1].startsWith("/")) {
			dispatchCommand(words[0].equals("console") ? console : player(words[0]), line.substring(line.indexOf('/') + 1));
		}else {
			out.println("Unknown action: " + line);
		}
	}

	private Player player(String name) {
		for(Player player : players.values()) {
			if(player.getName().equals(name)) {
				return player;
			}
		}
		throw new IllegalArgumentException("No player " + name);
	}

	/** Prints what the named player, or the console, is shown, without colour codes. */
	public void show(String name, String text) {
		out.println("[" + name + "] " + text.replaceAll("\u00A7.", "").replace("\n", "\n[" + name + "] "));
	}

	public void schedule(BukkitRunnable task) {
		tasks.add(task);
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		// The console's command line is echoed as output here, which Bukkit's dispatch does not
		// do.
		if(sender == console) {
			show("console", commandLine);
		}
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if(command == null) {
			sender.sendMessage("Unknown command");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	/**
	 * Finds only joined players here; Bukkit's lookup covers every entity in the loaded worlds.
	 */
	public Entity getEntity(UUID uuid) {
		return players.get(uuid);
	}

	public Player getPlayer(UUID uuid) {
		return players.get(uuid);
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}
}
