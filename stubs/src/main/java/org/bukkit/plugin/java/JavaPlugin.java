// Stand-in for Bukkit's JavaPlugin: the data folder, the config.yml in it, and the plugin.yml commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
	private File dataFolder;
	private ClassLoader loader;
	private ConfigurationSection config;

	public void init(File dataFolder, ClassLoader loader) {
		this.dataFolder = dataFolder;
		this.loader = loader;
	}

	public void onEnable() {
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public PluginCommand getCommand(String name) {
		return getServer().getPluginCommand(name);
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if(!file.exists()) {
			dataFolder.mkdirs();
			try (InputStream in = loader.getResourceAsStream("config.yml")) {
				Files.copy(in, file.toPath());
			}catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public ConfigurationSection getConfig() {
		if(config == null) {
			// Reads only the data folder's file; Bukkit also fills missing keys from the jar's
			// config.yml as defaults.
			try (InputStream in = new FileInputStream(new File(dataFolder, "config.yml"))) {
				config = new ConfigurationSection(new Yaml().load(in));
			}catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}
}
