// Stand-in for Bukkit's BossBar: each change is shown to the players on the bar as a line "bar: TITLE (N%)".
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {
	private final List<Player> players = new ArrayList<Player>();
	private String title;
	private double progress = 1;

	public BossBar(String title) {
		this.title = title;
	}

	public void addPlayer(Player player) {
		players.add(player);
		show(player);
	}

	public void removePlayer(Player player) {
		players.remove(player);
		player.sendMessage("bar removed");
	}

	public void setTitle(String title) {
		this.title = title;
		players.forEach(this::show);
	}

	public void setProgress(double progress) {
		this.progress = progress;
		players.forEach(this::show);
	}

	private void show(Player player) {
		player.sendMessage("bar: " + title + " (" + Math.round(progress * 100) + "%)");
	}
}
