/*
 * Turns chat lines that start with '.' into faction-only messages. The sender's faction is looked
 * up through SQLManager and the prefix is removed. The line is then sent directly to each online
 * player whose faction number matches, tagged with the faction name and the sender's rank title.
 * Finally the public chat event is cancelled.
 */
package renmevel.v1_0.handler.chat;

import renmevel.v1_0.engine.FactionSystem;
import renmevel.v1_0.util.SQLManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class FactionChatHandler implements Listener {

	FactionSystem plugin;
	
	public FactionChatHandler(FactionSystem fs) {
		plugin = fs;
	}
	
	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		char prefix = '.'; // The prefix to use faction-chat
		// Only the first character is tested; any other message passes through to normal chat
		// untouched.
		if ( event.getMessage().toCharArray()[0] == prefix ) {
			// A faction number of zero or below counts as no faction, so the sender gets an error
			// and nothing is relayed.
			if ( SQLManager.getFaction(event.getPlayer().getUniqueId()) <= 0 ) {
				event.getPlayer().sendMessage(plugin.errPrefix + "You are not in a faction.");
				event.setCancelled(true);
				return;
			}
			// Strip the prefix character once before relaying
			event.setMessage(event.getMessage().replaceFirst(".", ""));
			for ( Player pl : Bukkit.getOnlinePlayers() ) {
				// The sender matches their own faction, so they also receive their own message.
				if ( SQLManager.getFaction(event.getPlayer().getUniqueId()) == SQLManager.getFaction(pl.getUniqueId()) ) {
					// The sender's rank number is used as an index into the faction's array of
					// rank titles.
					pl.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GRAY + SQLManager.getFactionName(SQLManager.getFaction(event.getPlayer().getUniqueId())) + ChatColor.DARK_GRAY + "] " + SQLManager.getFactionRanks(SQLManager.getFaction(event.getPlayer().getUniqueId()))[SQLManager.getFactionRank(event.getPlayer().getUniqueId())] + " " + event.getPlayer().getName() + ": " + ChatColor.WHITE + event.getMessage());
				}
			}
			// Cancelling after the loop keeps the line out of public chat, since members already
			// got it directly.
			event.setCancelled(true);
		}
	}
	
}
