/*
 * Runs the /mpp-style command that drives a pickpocket attempt in three stages. "accept <uuid>"
 * lists the configured pickpocket tiers as clickable lines. "deny" only acknowledges. Any other
 * first argument is taken as a tier name and starts a timed attempt against the player with that
 * UUID. The attempt is a repeating task that shows a countdown boss bar, checks range against
 * positions kept in the listener's shared location map, and rolls success or failure through the
 * helper methods once time runs out.
 */
package me.Dordatix.MythicPickpocket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Commands implements CommandExecutor {
	private Main plugin;
	
	private List<Player> pickpocketees = new ArrayList<Player>();
	private List<Player> pickpocketers = new ArrayList<Player>();
	
	/**
	 * Maps each target to the player who most recently started an attempt on them; a running task
	 * fails if this entry no longer points to its own player.
	 */
	private HashMap<Player, Player> pickevents = new HashMap<Player, Player>();
	
	/**
	 * Refreshed from "general.pickpocket-time" on every command and copied into each new countdown
	 * task.
	 */
	private int timer = 5;
	
	Commands(Main plugin) {
		this.plugin = plugin; 
	}
	
	
	
	private String prefix  = ChatColor.translateAlternateColorCodes('&',"&7[&9MythicPickpocket&7]&f: ");
	
	
	/**
	 * Refreshed from "general.failure-distance" when an attempt starts; running tasks read this
	 * shared field on every tick.
	 */
	private int blocks = 3;

	
  
    @Override 
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){ 
    	if(sender.hasPermission("pickpocket.allow")) {
    		// Both the sub-command word and a player sender are required, because later branches
    		// index args[0] and cast the sender.
    		if(args.length == 0 || !(sender instanceof Player)) {
    			
		    	sender.sendMessage(prefix + ChatColor.RED + "You cannot do this");
				return true;
    		}
			timer = plugin.getConfig().getInt("general.pickpocket-time");
			Player player = (Player) sender;
			
			
			
			Methods meth = new Methods(plugin);
			
    		if (args[0].equalsIgnoreCase("accept")) {
    			if(args.length == 2) {
    				// A target counts as free only when no cooldown remains, meaning the helper
    				// returned exactly 0.
    				if(meth.checkPickCooldown(Bukkit.getServer().getEntity(UUID.fromString(args[1]))) == 0) {

    					sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&',"&7Pick pocket &9accepted!"));
    	    			
    	    			// The key set's string form, for example "[small, large]", has its
    	    			// brackets stripped and is split on ", " to get the tier names.
    	    			String sec = plugin.getConfig().getConfigurationSection("pickpocket-amounts").getKeys(false).toString();
    	    			List<String> choices = Arrays.asList(sec.substring(1, sec.length() - 1).split(", "));	
    	    			for(int i = 0; i < choices.size(); i++) {
    	    				Double balTake = plugin.getConfig().getDouble("pickpocket-amounts." + choices.get(i) + ".balance-take-percentage");
    	    				// The fail chance is stored as a fraction and scaled for display, so
    	    				// 0.35 becomes 35.0 and is shown as "35% failure".
    	    				Double failChance = plugin.getConfig().getDouble("pickpocket-amounts." + choices.get(i) + ".fail-percentage") * 100;
    	    				
    	    				String color = plugin.getConfig().get("pickpocket-amounts." + choices.get(i) + ".message-color").toString();

    	    				String pick = prefix + ChatColor.translateAlternateColorCodes('&', color + balTake + "% | " + failChance.intValue() + "% failure");
    	    				String hover = "Click to begin pickpocket";
    	    				
    	    				// Clicking a tier line runs "/mpp <tier> <uuid>", which the final
    	    				// branch of this method handles.
    	    				meth.clickText(player, "", pick, ChatColor.translateAlternateColorCodes('&', color + hover), "/mpp " + choices.get(i) + " " + args[1]);
    	    			}
    	    			return true;
    				}else {
    					
    					long time = meth.checkPickCooldown(Bukkit.getServer().getEntity(UUID.fromString(args[1])));
    					// Seconds become minutes and zero-padded seconds, so 125 is shown as
    					// "2:05".
    					String newTime = String.format("%01d:%02d", time / 60, time % 60);
    					
    					sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&9" + Bukkit.getServer().getEntity(UUID.fromString(args[1])).getName() + "&7 is on pickpocket cooldown for another &9" + newTime + " &7minutes"));
    					return true;
    				}
    			}else {
			    	sender.sendMessage(prefix + ChatColor.RED + "You cannot do this");
    			}
    			
    			
    			
    		}else if(args[0].equalsIgnoreCase("deny")){
    			
    	    	sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&',"&7Pick Pocket &9denied"));

    		}else {
    			
    			
    	    	// In this branch args[0] is a tier name and args[1] is the target's UUID.
    	    	if(args.length == 2) {
    	    		
    	    		
					Entity targetEntity = Bukkit.getServer().getEntity(UUID.fromString(args[1]));
					// Rejects the attempt if the target is not a player or is excluded, or if
					// either player has no tracked position. Positions are first recorded by the
					// right-click listener.
					if(!(targetEntity instanceof Player)
							|| targetEntity.hasPermission("pickpocket.exclude")
							|| !Listeners.playerLocation.containsKey(targetEntity.getUniqueId())
							|| !Listeners.playerLocation.containsKey(player.getUniqueId())) {
						sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&',"&cYou do not have permission to do this"));
						return true;
					}
					
					if(meth.checkPickCooldown(Bukkit.getServer().getEntity(UUID.fromString(args[1]))) == 0) {
						
						
		    			
		    			blocks = plugin.getConfig().getInt("general.failure-distance");
		    			
	    	    		sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&',"&aPick pocket starting! &7Stay within &9" + blocks + " &7blocks of the target"));
	    	    		BossBar bar = Bukkit.createBossBar(ChatColor.translateAlternateColorCodes('&', "&7Stay in range for another &9" + timer + " &7seconds"), BarColor.PURPLE, BarStyle.SEGMENTED_10);
		    			        
	    	    		bar.addPlayer(player);


	    	    		// This works out to 1 divided by the configured time, so with 5 seconds
	    	    		// each tick adds 0.2 to the bar's progress.
	    	    		double timeInterval = (100 / (plugin.getConfig().getDouble("general.pickpocket-time"))) / 100;
	    	    		
		    			Player target = (Player) Bukkit.getServer().getEntity(UUID.fromString(args[1]));
		    			
		    			// A later attempt on the same target overwrites this entry, which makes an
		    			// earlier attempt's task fail on its next tick.
		    			pickevents.put(target, player);
		    			
						// Runs once immediately and then every 20 ticks, giving one countdown step
						// per second.
						new BukkitRunnable() {
							// A per-task copy, so attempts running at the same time count down
							// independently of each other and of later commands.
							private int timer = Commands.this.timer;
						
							public void run() {				    		
								
								
								
								
								if(timer != 0) {
									
									sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&7Stay in range for another &9" + timer + " &7seconds"));
									bar.setTitle(ChatColor.translateAlternateColorCodes('&', "&7Stay in range for another &9" + timer + " &7seconds"));
									// With timer 5 and an interval of 0.2, progress is 0 on the
									// first tick and reaches 0.8 when timer is 1.
									bar.setProgress(1 - (timer * timeInterval));
									
									timer--;
									
									
									
									
									if(pickevents.containsKey(target) && pickevents.get(target) != player) {

										
										sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&cPickpocket failed!: &7more than one player pick pocketing &9" + target.getName()));
										bar.setProgress(1);
										bar.setTitle(ChatColor.translateAlternateColorCodes('&', "&cPickpocket failed!: &7more than one player pick pocketing &9" + target.getName()));
										
										// Keeps the failure bar visible for 60 ticks. The task
										// then removes it and cancels itself on its first run, so
										// the 10-tick period never repeats.
										new BukkitRunnable() {
											
											public void run() {

												bar.removePlayer(player);
												cancel();
												
											}
											
										}.runTaskTimer(plugin, 60, 10);
										
										cancel();
										return;
										
										
									}
									
									// Range is checked per axis, not as a straight-line distance.
									// Each of the X, Y and Z differences must lie strictly between
									// -blocks and blocks. With blocks 3, a 2.9 X gap passes but a
									// gap of exactly 3 fails.
									if (!((Listeners.playerLocation.get(player.getUniqueId()).getX() - Listeners.playerLocation.get(UUID.fromString(args[1])).getX()) < blocks)
											|| !((Listeners.playerLocation.get(player.getUniqueId()).getX() - Listeners.playerLocation.get(UUID.fromString(args[1])).getX()) > -blocks)
											|| !((Listeners.playerLocation.get(player.getUniqueId()).getY() - Listeners.playerLocation.get(UUID.fromString(args[1])).getY()) < blocks)
											|| !((Listeners.playerLocation.get(player.getUniqueId()).getY() - Listeners.playerLocation.get(UUID.fromString(args[1])).getY()) > -blocks)
											|| !((Listeners.playerLocation.get(player.getUniqueId()).getZ() - Listeners.playerLocation.get(UUID.fromString(args[1])).getZ()) < blocks)
											|| !((Listeners.playerLocation.get(player.getUniqueId()).getZ() - Listeners.playerLocation.get(UUID.fromString(args[1])).getZ()) > -blocks)) 
									{  
										
										
										
										
										sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&cPickpocket failed!: &7you moved too far away!"));
										bar.setProgress(1);
										bar.setTitle(ChatColor.RED + "Pickpocket failed!: you moved too far away");
										
										
										new BukkitRunnable() {
											
											public void run() {

												bar.removePlayer(player);
												cancel();
												
											}
											
										}.runTaskTimer(plugin, 60, 10);
			
										// Cancelling ends the countdown, so the success roll is
										// never reached.
										cancel();
										

									}
									
								}else{
									
									
									
									// At zero the same per-axis range test decides whether the
									// roll happens.
									if ((Listeners.playerLocation.get(player.getUniqueId()).getX() - Listeners.playerLocation.get(UUID.fromString(args[1])).getX()) < blocks
											&& (Listeners.playerLocation.get(player.getUniqueId()).getX() - Listeners.playerLocation.get(UUID.fromString(args[1])).getX()) > -blocks
											&& (Listeners.playerLocation.get(player.getUniqueId()).getY() - Listeners.playerLocation.get(UUID.fromString(args[1])).getY()) < blocks
											&& (Listeners.playerLocation.get(player.getUniqueId()).getY() - Listeners.playerLocation.get(UUID.fromString(args[1])).getY()) > -blocks
											&& (Listeners.playerLocation.get(player.getUniqueId()).getZ() - Listeners.playerLocation.get(UUID.fromString(args[1])).getZ()) < blocks
											&& (Listeners.playerLocation.get(player.getUniqueId()).getZ() - Listeners.playerLocation.get(UUID.fromString(args[1])).getZ()) > -blocks) {
										
										
										
										bar.setProgress(1);
										bar.setTitle(ChatColor.GREEN + "Pickpocket complete!");
										
										
										new BukkitRunnable() {
											
											public void run() {

												bar.removePlayer(player);
												cancel();
												
											}
											
										}.runTaskTimer(plugin, 60, 10);
			
										
										Player target = (Player) Bukkit.getServer().getEntity(UUID.fromString(args[1]));
										
										
										
				    	    			String sec = plugin.getConfig().getConfigurationSection("pickpocket-amounts").getKeys(false).toString();
				    	    			List<String> choices = Arrays.asList(sec.substring(1, sec.length() - 1).split(", "));
				    	    			
				    	    			
				    	    			
				    	    			for(int i = 0; i < choices.size(); i++) {
				    	    				
				    	    				// Only the tier whose name matches args[0], ignoring
				    	    				// case, is rolled. An unknown tier name completes the
				    	    				// bar but takes nothing.
				    	    				if(args[0].equalsIgnoreCase(choices.get(i))) {
				    	    					double random =  Math.random();
				    	    					double failChance = plugin.getConfig().getDouble("pickpocket-amounts." + choices.get(i) + ".fail-percentage");
				    	    					pickpocketers.remove(player);
				    	    					pickpocketees.remove(target);
				    	    					// Math.random() lies in [0,1), so a fail fraction of
				    	    					// 0.3 gives a 70% success chance. A cooldown is put
				    	    					// on the target only when the attempt succeeds.
				    	    					if(random > failChance) {
				    	    						meth.successPick(player, target, choices.get(i));
				    	    						meth.addPickCooldown(UUID.fromString(args[1]));
				    	    					}else {
				    	    						meth.failPick(player);
				    	    					}
				    	    					
				    	    				}
				    	    				
				    	    				
				    	    				
				    	    				
				    	    			}	
										

										
										
										

									}else {
										sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&cPickpocket failed!: &7you moved too far away!"));
										bar.setProgress(1);
										bar.setTitle(ChatColor.RED + "Pickpocket failed!: you moved too far away");
										
										
										new BukkitRunnable() {
											
											public void run() {

												bar.removePlayer(player);
												cancel();
												
											}
											
										}.runTaskTimer(plugin, 60, 10);
			
										cancel();
									}
									
									
									
									
		 	    				    // Resets this task's own counter, not the field of the outer
		 	    				    // class, and then stops the task.
		 	    				    timer = 5;
		    	    				cancel();
		    			
									
								}
							
								
				    			
				    			
				    		}
				    		
				    	}.runTaskTimer(plugin,0L,20L);
						
						
						
						
					}else {
						
						// The remaining cooldown is formatted the same way as in the accept
						// branch.
						long time = meth.checkPickCooldown(Bukkit.getServer().getEntity(UUID.fromString(args[1])));
						String newTime = String.format("%01d:%02d", time / 60, time % 60);
						
						sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&9" + Bukkit.getServer().getEntity(UUID.fromString(args[1])).getName() + "&7 is on pickpocket cooldown for another &9" + newTime + " &7minutes"));
						
						
					}
	    	    		

	    			
    			}
    			
    			
    			
    			
    		}
    		
    		
    		
    	}else {
    		sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&c You do not have permission to do this"));
    		return true;
    	}
           return true;
    }
    
    

    
}
