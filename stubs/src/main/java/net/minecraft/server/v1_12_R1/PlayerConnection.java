// Stand-in for the server's connection to a player: a chat packet is shown to the player.
package net.minecraft.server.v1_12_R1;

import org.bukkit.entity.Player;

public class PlayerConnection {
	private final Player player;

	public PlayerConnection(Player player) {
		this.player = player;
	}

	public void sendPacket(PacketPlayOutChat packet) {
		player.sendMessage(packet.component.shown());
	}
}
