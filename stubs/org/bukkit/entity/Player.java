// Stand-in for the Bukkit API (see README).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	String name;
	UUID uuid;
	public Location location;
	public boolean op;

	public Player(String name, Location location) {
		this.name = name;
		// The id comes from the name alone, unlike online-mode Bukkit, which uses the account's
		// UUID.
		this.uuid = UUID.nameUUIDFromBytes(name.getBytes());
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public Location getLocation() {
		return location;
	}

	public boolean isOp() {
		return op;
	}

	// Prints as [NAME] text, colour codes removed
	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}

}
