// Stand-in for the Bukkit API (see README).
package org.bukkit;

public enum ChatColor {

	DARK_BLUE('1'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), RED('c'), YELLOW('e'), WHITE('f'), ITALIC('o');

	char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

}
