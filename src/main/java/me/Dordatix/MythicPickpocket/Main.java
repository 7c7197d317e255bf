/*
 * Enables the plug-in: it writes the default config.yml when none exists, registers Listeners for
 * events and Commands for /mpp, and keeps the server's Economy provider in a static field that
 * other code can read.
 */
package me.Dordatix.MythicPickpocket;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	public static Economy economy;
	
	@Override
	public void onEnable() {
		saveDefaultConfig();
		getServer().getPluginManager().registerEvents(new Listeners(this), this);
		getCommand("mpp").setExecutor(new Commands(this));
		economy = getServer().getServicesManager().getRegistration(Economy.class).getProvider();
	}
}
