package renmevel.v1_0.handler.event;

import renmevel.v1_0.engine.FactionSystem;
import renmevel.v1_0.util.SQLManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Records each player who joins, so an admin can find him by name.
 */
public class PlayerEvents implements Listener {

	FactionSystem plugin;
	
	public PlayerEvents(FactionSystem fs) {
		plugin = fs;
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		SQLManager.recordPlayer(event.getPlayer().getUniqueId(), event.getPlayer().getName());
	}
	
}
