/*
 * Runs /claim, which lets a player start capturing the chunk they stand in. The player's faction
 * rank must meet the faction's CLAIM permission level. Ownership, strength, member counts and
 * chunk counts all come from SQLManager, and negative owner values mark protected land. A capture
 * is a delayed task that fires 600 ticks later and records the player's faction as controller only
 * if the player is still in the same chunk. Every refusal sends a message and returns true, so
 * Bukkit never prints usage text for this command.
 */
package renmevel.v1_0.handler.command;

import renmevel.v1_0.engine.FactionSystem;
import renmevel.v1_0.util.Flag;
import renmevel.v1_0.util.SQLManager;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClaimCommand implements CommandExecutor {

	FactionSystem plugin;
	
	public ClaimCommand(FactionSystem plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if ( cmd.getName().equalsIgnoreCase("claim") ) {
			// Console and other non-player senders are ignored without a reply, because a capture
			// needs a location.
			if ( !(sender instanceof Player) ) {
				return true;
			}
			
			Player p = ((Player)sender);
			// Faction 0 is treated as having no faction.
			if ( SQLManager.getFaction(p.getUniqueId()) == 0 ) {
				p.sendMessage(plugin.errPrefix + "You cannot claim land if you have no faction.");
				return true;
			}
			
			// Ranks are compared as numbers, with higher meaning more authority; rank 2 against a
			// required level of 1 passes.
			if ( SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.CLAIM) ) {
				
				if ( SQLManager.getChunkOwner(p.getLocation().getChunk()) == SQLManager.getFaction(p.getUniqueId()) ) {
					p.sendMessage(plugin.chatPrefix + "Your faction already owns this chunk of land.");
					return true;
				}
				
				if ( SQLManager.getChunkOwner(p.getLocation().getChunk()) == -1 ) { // -1 = war zone
					p.sendMessage(plugin.errPrefix + "This land is a war zone and cannot be captured.");
					return true;
				}
				
				if ( SQLManager.getChunkOwner(p.getLocation().getChunk()) == -2 ) { // -2 = sanctuary
					p.sendMessage(plugin.errPrefix + "This land is a sanctuary and cannot be captured.");
					return true;
				}
				
				// If the chunk's current owner has more strength than the claimant's faction, the
				// claim may only go ahead while that owner is over upkeep, meaning it holds more
				// than five chunks per member. For example, an owner with 3 members and 16 chunks
				// can lose land, but one with 15 chunks cannot.
				if ( SQLManager.getFactionStrength(SQLManager.getChunkOwner(p.getLocation().getChunk())) > SQLManager.getFactionStrength(SQLManager.getFaction(p.getUniqueId())) ) {
					if ( SQLManager.countChunksControlled(SQLManager.getChunkOwner(p.getLocation().getChunk())) > (5 * SQLManager.countMembers(SQLManager.getChunkOwner(p.getLocation().getChunk()))) ) {
						p.sendMessage(plugin.chatPrefix + "Capturing land, stay in the chunk for 30 seconds.");
						final Chunk ch = p.getLocation().getChunk();
						final Player pl = p;
						// A sync delayed task runs on the main server thread, so it can read the
						// player's location and call Bukkit. 600 ticks is the 30 seconds promised,
						// at 20 ticks per second.
						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
							public void run() {
								// Capture needs the player to still be in a chunk with the same
								// world, X and Z when the task fires.
								if ( ch.getWorld().getName().equals(pl.getLocation().getChunk().getWorld().getName()) && ch.getX() == pl.getLocation().getChunk().getX() && ch.getZ() == pl.getLocation().getChunk().getZ() ) {
									// The faction is read again when the task fires, so the chunk
									// goes to whatever faction the player is in at that moment.
									SQLManager.setChunkController(ch, SQLManager.getFaction(pl.getUniqueId()));
									pl.sendMessage(plugin.chatPrefix + "Land captured.");
								}
								else
									pl.sendMessage(plugin.chatPrefix + "Land not captured because you left the area.");
							}
						}, 600L);
						return true;
					}
					p.sendMessage(plugin.chatPrefix + "You cannot claim land from a stronger faction.");
					return true;
				}
				// The claimant's own upkeep limit is five chunks per member; a faction with 2
				// members and 10 chunks is refused.
				if ( SQLManager.countChunksControlled(SQLManager.getFaction(p.getUniqueId())) >= (5 * SQLManager.countMembers(SQLManager.getFaction(p.getUniqueId()))) ) {
					p.sendMessage(plugin.chatPrefix + "You cannot claim any more land.");
					p.sendMessage(plugin.chatPrefix + "Currently Controlling " + SQLManager.countChunksControlled(SQLManager.getFaction(p.getUniqueId())) + "/" + (5 * SQLManager.countMembers(SQLManager.getFaction(p.getUniqueId()))) + " chunks.");
					// This prints the chunk count minus the limit; 12 chunks held by 2 members
					// reports 2.
					p.sendMessage(plugin.chatPrefix + "You need to unclaim " + (SQLManager.countChunksControlled(SQLManager.getFaction(p.getUniqueId())) - (5 * SQLManager.countMembers(SQLManager.getFaction(p.getUniqueId())))) + " chunks to meet upkeep.");
					return true;
				}
				
				p.sendMessage(plugin.chatPrefix + "Capturing land, stay in the chunk for 30 seconds.");
				final Chunk ch = p.getLocation().getChunk();
				final Player pl = p;
				// Same capture task as in the stronger-owner branch; reaching here means the owner
				// is not stronger and the claimant is within upkeep.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					public void run() {
						if ( ch.getWorld().getName().equals(pl.getLocation().getChunk().getWorld().getName()) && ch.getX() == pl.getLocation().getChunk().getX() && ch.getZ() == pl.getLocation().getChunk().getZ() ) {
							SQLManager.setChunkController(ch, SQLManager.getFaction(pl.getUniqueId()));
							pl.sendMessage(plugin.chatPrefix + "Land captured.");
						}
						else
							pl.sendMessage(plugin.chatPrefix + "Land not captured because you left the area.");
					}
				}, 600L);
				return true;
			}
			
			// The required permission level is also used as an index into the rank titles, naming
			// the lowest rank allowed to claim.
			p.sendMessage(plugin.errPrefix + "You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.CLAIM)] + " or higher to claim land for your faction.");
			return true;
		}
		return false;
	}

}
