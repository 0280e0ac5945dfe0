// Stand-in for the Bukkit API (see README).
package org.bukkit;

public class Chunk {

	World world;
	int x, z;

	public Chunk(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}

}
