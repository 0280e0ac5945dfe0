// Stand-in for the Bukkit API (see README).
package org.bukkit;

/**
 * A block position; the chunk is the block's X and Z shifted right by 4.
 */
public class Location {

	World world;
	int x, z;

	public Location(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public Chunk getChunk() {
		return new Chunk(world, x >> 4, z >> 4);
	}

}
