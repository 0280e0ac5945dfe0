// Stand-in for the Bukkit API (see README).
package org.bukkit.event.world;

import org.bukkit.Chunk;

public class ChunkLoadEvent {

	Chunk chunk;

	public ChunkLoadEvent(Chunk chunk) {
		this.chunk = chunk;
	}

	public Chunk getChunk() {
		return chunk;
	}

}
