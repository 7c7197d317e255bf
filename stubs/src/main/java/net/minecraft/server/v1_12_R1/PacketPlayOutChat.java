// Stand-in for the server's chat packet.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutChat {
	final IChatBaseComponent component;

	public PacketPlayOutChat(IChatBaseComponent component) {
		this.component = component;
	}
}
