// Stand-in for Bukkit's chat colours: only the colours and the translation the plug-in uses.
package org.bukkit;

public enum ChatColor {
	RED('c'), GREEN('a');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00A7");
	}
}
