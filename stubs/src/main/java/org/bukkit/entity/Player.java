// Stand-in for Bukkit's Player; every player is a CraftPlayer.
package org.bukkit.entity;

public interface Player extends Entity {
}
