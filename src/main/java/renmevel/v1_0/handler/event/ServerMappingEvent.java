package renmevel.v1_0.handler.event;

import renmevel.v1_0.engine.FactionSystem;
import renmevel.v1_0.util.SQLManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;

/**
 * Maps each loaded chunk into the database as unowned land, where an admin can mark war zones and
 * sanctuaries.
 */
public class ServerMappingEvent implements Listener {

	FactionSystem plugin;
	
	public ServerMappingEvent(FactionSystem fs) {
		plugin = fs;
	}
	
	@EventHandler
	public void onChunkLoad(ChunkLoadEvent event) {
		SQLManager.mapChunk(event.getChunk());
	}
	
}
