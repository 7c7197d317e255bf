// Stand-in for Bukkit's boss bar colours.
package org.bukkit.boss;

public enum BarColor {
	PURPLE
}
