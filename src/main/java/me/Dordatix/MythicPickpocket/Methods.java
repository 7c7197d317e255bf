/*
 * Helpers shared by the listener and the command. They send clickable chat lines through a raw
 * server chat packet, track per-player pickpocket cooldowns, and carry out the outcome of an
 * attempt. Callers create a new instance per event or command, so the cooldown map is static to
 * keep its state across them. Success moves a configured share of the target's balance to the
 * thief through the plugin's economy, while failure may run configured console commands.
 */
package me.Dordatix.MythicPickpocket;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.IChatBaseComponent;
import net.minecraft.server.v1_12_R1.PacketPlayOutChat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class Methods{

	private Main plugin;
	/**
	 * Maps a target's UUID to the time in milliseconds when their cooldown started.
	 */
	private static HashMap<UUID, Long> cooldown = new HashMap<UUID, Long>();
	private int cooldownTime = 20;
	private String prefix  = ChatColor.translateAlternateColorCodes('&',"&7[&9MythicPickpocket&7]&f: ");


	Methods(Main plugin){
		this.plugin = plugin; 
	}
	
    /**
     * Builds a chat component whose leading text is followed by one segment that shows the hover
     * text and runs the given command when clicked. The strings are spliced into the JSON as they
     * are, so they must not contain quotes. The player must be a CraftPlayer for the cast below.
     */
    public void clickText(Player player,String start, String message, String hover, String command) {
		
		
		IChatBaseComponent comp = IChatBaseComponent.ChatSerializer.a("{" +
		"\"text\":\"" + start + "\", " +
		"\"extra\":[{" +
			"\"text\":\"" + message + "\"," +
			"\"hoverEvent\":{" +
				"\"action\":\"show_text\", " +
				"\"value\":\"" + hover + "\"" +
			"}, " +
			"\"clickEvent\":{" +
				"\"action\":\"run_command\"," + 
				"\"value\":\"" + command + "\"" +
			"}" +
		"}" +
		"]}");
		
		PacketPlayOutChat packet = new PacketPlayOutChat(comp);
		
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
		
	}
    

   
    
    public long checkPickCooldown(Entity player){
    
    	
    	// Re-read on each call, so the "general.cooldown" minutes setting takes effect without a
    	// restart.
    	cooldownTime = (plugin.getConfig().getInt("general.cooldown") * 60);
    	if(cooldown.containsKey(player.getUniqueId())){
    		
    		// Remaining seconds equal start plus cooldown minus now, in whole seconds. For
    		// example, a start at 1000 s with a 1200 s cooldown, checked at 1500 s, leaves 700.
    		// The result goes negative once the cooldown has expired, and untracked players get 0.
    		long secondsleft = ((cooldown.get(player.getUniqueId())/1000)+cooldownTime) - (System.currentTimeMillis()/1000);
    		 
    		return secondsleft;
    		
    	}else{
    		return 0;
    	}
    	
    }
    
    public boolean addPickCooldown(UUID player){
    	
    	// An existing entry keeps its original start time, and false is returned.
    	if(!cooldown.containsKey(player)){
    		cooldown.put(player, System.currentTimeMillis());
    		return true;
    	}
    
    	return false;
    }
    
    public void removePickCooldown(UUID player){
    	
    	if(cooldown.containsKey(player)){
    		cooldown.remove(player);
       	} else {
       		// Reports the missing entry to the player with that UUID, looked up among the server's
       		// players.
       		Bukkit.getServer().getPlayer(player).sendMessage(prefix + ChatColor.translateAlternateColorCodes('&',"&7 There is no player with UUID: &9" + player + "&7 that is on cooldown"));
    	}
    	
    }
    
    
    public void failPick(Player player) {
    	
    	String cmd = plugin.getConfig().get("general.fail-commands").toString();
    	// The list's string form, for example "[cmd1, cmd2]", is stripped of its brackets and
    	// split on ", ".
    	List<String> commands = Arrays.asList(cmd.substring(1, cmd.length() - 1).split(", "));

    	
    	double random = Math.random();
    	double chance = plugin.getConfig().getDouble("general.fail-command-chance");
    	
    	// The commands run only when the random draw falls below "general.fail-command-chance";
    	// otherwise the player is told they escaped.
    	if(random < chance) {
        	for(int i = 0; i < commands.size(); i++) {
        		// Each command runs as the console, with every "%player%" replaced by the thief's
        		// name.
        		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commands.get(i).replaceAll("%player%", player.getName()));
        	}
    		player.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&',"&7Pick pocket has &cfailed!"));
    		
    	}else {
    		
    		player.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&',"&7Pick pocket has &cfailed! &abut you have escaped the authorities"));

    	}
    	
    }
    public void successPick(Player theif, Player target, String choice) {
    	
    	theif.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&',"&7Pick pocket &asuccess!"));
    	
    	double balance = Main.economy.getBalance(target.getName());
    	
    	// The config value is a percentage, so 10 becomes 0.1.
    	double percentage = (plugin.getConfig().getDouble("pickpocket-amounts." + choice + ".balance-take-percentage")) / 100;
    	double amount = balance * percentage;
    	
    	NumberFormat formatter = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
    	// Rounds to one decimal using ROOT symbols, so the decimal point is always "." and
    	// parseDouble can read it back. For example, 5% of 123.45 is 6.1725, which becomes 6.2.
    	amount = Double.parseDouble(formatter.format(amount));
    	// The same rounded amount is withdrawn from the target and then deposited to the thief.
    	Main.economy.withdrawPlayer(target.getName(), amount);
    	
    	
    	target.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&9" + theif.getName() + "&7 has taken " + "&9$" + amount + " &7from your account"));
    	
    	Main.economy.depositPlayer(theif.getName(), amount);
		
    	
    	theif.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&7You have stolen &9" + amount + " &7from &9" + target.getName()));

    	
    }
}
