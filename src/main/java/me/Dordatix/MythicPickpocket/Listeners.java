/*
 * Starts pickpocket offers when a player right-clicks another player, and keeps the shared
 * position map that the command's range checks read. A right-click that passes the cooldown and
 * permission checks records both players' positions and sends clickable Accept and Deny lines.
 * From then on, move events refresh the position only of players already in the map. The map and
 * the "pickpocket" field are static, so they are shared with the command class.
 */
package me.Dordatix.MythicPickpocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class Listeners implements Listener{

	private Main plugin;
	/**
	 * Holds players whose next interaction event is skipped. Each handled event adds the player
	 * and the following event removes them, so processing alternates.
	 */
	private List<UUID> ignoreNextInteraction = new ArrayList<UUID>();
	Listeners(Main plugin) {
		this.plugin = plugin; 
	}
	
	private String prefix  = ChatColor.translateAlternateColorCodes('&',"&7[&9MythicPickpocket&7]&f: ");
	
	public static HashMap<Player, Entity> pickpocket = new HashMap<Player, Entity>();
	public static HashMap<UUID, Location> playerLocation = new HashMap<UUID, Location>();
	
	
	
	
	
	@EventHandler
	public void PlayertoPlayerClick(PlayerInteractEntityEvent event) {
		
		// every second interaction of a player is ignored
		if(!ignoreNextInteraction.contains(event.getPlayer().getUniqueId())) {
			
			Methods meth = new Methods(plugin);
			
			// A target still on cooldown is reported first. A negative value, meaning an expired
			// entry, falls through to the else branch.
			if(meth.checkPickCooldown(event.getRightClicked()) > 0 && event.getPlayer().hasPermission("pickpocket.allow")) {
				
				long time = meth.checkPickCooldown(event.getRightClicked());
				String newTime = String.format("%01d:%02d", time / 60, time % 60);
				
				event.getPlayer().sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&9" + event.getRightClicked().getName() + "&7 is on pickpocket cooldown for another &9" + newTime + " &7minutes"));
				
			}else {

	    		Player player = event.getPlayer();
	    		
				if(player instanceof Player && event.getRightClicked() instanceof Player) {
					// Limits offers to targets that are online players.
					if(Bukkit.getOnlinePlayers().contains(event.getRightClicked())) {
						if (event.getPlayer().hasPermission("pickpocket.allow") && !event.getRightClicked().hasPermission("pickpocket.exclude")) {
							
							long cool = meth.checkPickCooldown(event.getRightClicked());
							
							if(cool <= 0) {
								
								// An expired cooldown entry is removed so that the target becomes
								// free again.
								if(cool < 0) {
									
									meth.removePickCooldown(event.getRightClicked().getUniqueId());
									
								}
								
								// These entries are what allow the command class to accept the
								// attempt later; without them it refuses.
								playerLocation.put(player.getUniqueId(), player.getLocation());
								playerLocation.put(event.getRightClicked().getUniqueId(), event.getRightClicked().getLocation());
								
								// The Accept line carries the target's UUID, which becomes args[1]
								// of "/mpp accept".
								meth.clickText(player, prefix + ChatColor.translateAlternateColorCodes('&', "&7Attempt to pickpocket &9" + event.getRightClicked().getName() + "&7?\n"), prefix + ChatColor.translateAlternateColorCodes('&', "&aAccept"), "", "/mpp accept " + event.getRightClicked().getUniqueId());
								meth.clickText(player, "", prefix + ChatColor.translateAlternateColorCodes('&', "&cDeny"), "", "/mpp deny");
								
							}else {
								
								String newTime = String.format("%01d:%02d", cool / 60, cool % 60);
								
								event.getPlayer().sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&7You cannot pick pocket this player for another &9" + newTime + " &7minutes"));
								
							}
								
						}else {
							event.getPlayer().sendMessage(prefix + ChatColor.translateAlternateColorCodes('&',"&cYou do not have permission to do this"));
						}
					}
					
				}
				
			}
				
				// Added even when no offer was sent, so the toggle flips on every handled event.
				ignoreNextInteraction.add(event.getPlayer().getUniqueId());

		}else {
			
			ignoreNextInteraction.remove(event.getPlayer().getUniqueId());

			
		}
			
			
  	      
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		 
		UUID player = e.getPlayer().getUniqueId();
		
		
		Location loc = e.getPlayer().getLocation();
		
		if(playerLocation.containsKey(player)) {
			// Only players already tracked are updated; moving never adds new entries.
			playerLocation.replace(player, loc);
		}
		
		
 
	}
	
}
