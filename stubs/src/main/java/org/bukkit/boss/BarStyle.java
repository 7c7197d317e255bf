// Stand-in for Bukkit's boss bar styles.
package org.bukkit.boss;

public enum BarStyle {
	SEGMENTED_10
}
