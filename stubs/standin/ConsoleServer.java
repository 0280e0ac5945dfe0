// Stand-in for the Minecraft server (see README): loads the plug-in named in plugin.yml and lets a person type as players.
package standin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer {

	Server server = new Server();
	PluginManager pm = server.getPluginManager();
	World world = new World("world");
	Set<String> loaded = new HashSet<String>();
	CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message.replaceAll("\u00a7.", ""));
		}
	};

	public ConsoleServer() throws Exception {
		Bukkit.setServer(server);
		PluginDescriptionFile description = new PluginDescriptionFile(ConsoleServer.class.getResourceAsStream("/plugin.yml"));
		for ( String name : description.commands )
			pm.commands.put(name, new PluginCommand(name));
		JavaPlugin plugin = (JavaPlugin)Class.forName(description.getMain()).newInstance();
		plugin.init(description, server);
		pm.plugin = plugin;
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer cs = new ConsoleServer();
		Scanner in = new Scanner(System.in);
		boolean running = true;
		while ( running && in.hasNextLine() ) {
			try {
				running = cs.line(in.nextLine().trim());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		cs.line("stop");
	}

	/**
	 * Handles one line of input (see README); false after "stop".
	 */
	public boolean line(String line) throws Exception {
		String[] w = line.split(" +");
		if ( line.equals("stop") ) {
			pm.disablePlugin(pm.plugin);
			return false;
		}
		if ( line.startsWith("/") )
			command(console, line.substring(1));
		else if ( w[0].equals("join") ) {
			// Every joining player starts at block 0,0 of "world", and joining under the same name
			// again replaces that player's Player object.
			server.players.put(w[1], new Player(w[1], new Location(world, 0, 0)));
			enter(server.players.get(w[1]));
			pm.callEvent(new PlayerJoinEvent(server.players.get(w[1])));
		}
		else if ( w[0].equals("op") )
			server.players.get(w[1]).op = true;
		else if ( w[0].equals("move") ) {
			server.players.get(w[1]).location = new Location(w.length > 4 ? new World(w[4]) : world, Integer.parseInt(w[2]), Integer.parseInt(w[3]));
			enter(server.players.get(w[1]));
		}
		else if ( w[0].equals("tick") )
			server.getScheduler().tick(Long.parseLong(w[1]));
		else if ( server.players.containsKey(w[0]) && w.length > 1 ) {
			Player p = server.players.get(w[0]);
			String text = line.substring(w[0].length()).trim();
			if ( text.startsWith("/") )
				command(p, text.substring(1));
			else {
				// Chat events fire here on the caller's thread, whereas a real server fires
				// AsyncPlayerChatEvent for player chat off the main thread.
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p, text);
				pm.callEvent(event);
				if ( !event.isCancelled() )
					for ( Player pl : server.getOnlinePlayers() )
						pl.sendMessage("<" + p.getName() + "> " + event.getMessage());
			}
		}
		else if ( !line.isEmpty() )
			System.out.println("Unknown input; see README.");
		return true;
	}

	void command(CommandSender sender, String text) {
		String[] w = text.split(" +");
		// Only the lowercased first word is looked up, with no aliases, because the command names
		// from plugin.yml are the only keys.
		PluginCommand cmd = pm.commands.get(w[0].toLowerCase());
		if ( cmd == null )
			sender.sendMessage("Unknown command.");
		else
			cmd.execute(sender, w[0], Arrays.copyOfRange(w, 1, w.length));
	}

	// ChunkLoadEvent fires the first time a chunk is entered in a run
	void enter(Player p) throws Exception {
		Chunk c = p.getLocation().getChunk();
		if ( loaded.add(c.getWorld().getName() + "," + c.getX() + "," + c.getZ()) )
			pm.callEvent(new ChunkLoadEvent(c));
	}

}
