// Stand-in for CraftBukkit's player: an offline-mode player with a set of permissions, at 0 64 0 when it joins.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
	private final String name;
	private final UUID uuid;
	private final Set<String> permissions;
	private final EntityPlayer handle = new EntityPlayer(this);
	private Location location = new Location(0, 64, 0);

	public CraftPlayer(String name, Set<String> permissions) {
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.permissions = permissions;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	/**
	 * Only the names given at join count; Bukkit also grants a permission's default, such as those
	 * for operators.
	 */
	public boolean hasPermission(String name) {
		return permissions.contains(name);
	}

	public void sendMessage(String message) {
		Bukkit.getServer().show(name, message);
	}

	public EntityPlayer getHandle() {
		return handle;
	}
}
