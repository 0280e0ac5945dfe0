package renmevel.v1_0.util;

import renmevel.v1_0.engine.FactionSystem;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import org.bukkit.Chunk;

/**
 * The SQLite database in the plugin's data folder. Errors are logged and give 0 or null. Every call
 * is synchronized because faction chat runs on another thread than the commands.
 */
public class SQLManager {

	static FactionSystem plugin;
	static Connection conn;

	public static synchronized void connect(FactionSystem fs) {
		plugin = fs;
		try {
			fs.getDataFolder().mkdirs();
			conn = DriverManager.getConnection("jdbc:sqlite:" + new File(fs.getDataFolder(), "factions.db").getPath());
			Statement st = conn.createStatement();
			st.executeUpdate("CREATE TABLE IF NOT EXISTS players (uuid TEXT PRIMARY KEY, name TEXT, faction INTEGER DEFAULT 0, rank INTEGER DEFAULT 0)");
			// ranks holds the rank titles, lowest first, separated by commas
			st.executeUpdate("CREATE TABLE IF NOT EXISTS factions (id INTEGER PRIMARY KEY, name TEXT, ranks TEXT)");
			st.executeUpdate("CREATE TABLE IF NOT EXISTS permissions (faction INTEGER, flag TEXT, level INTEGER, PRIMARY KEY (faction, flag))");
			// owner 0 = nobody, -1 = war zone, -2 = sanctuary, above 0 = a faction id
			st.executeUpdate("CREATE TABLE IF NOT EXISTS chunks (world TEXT, x INTEGER, z INTEGER, owner INTEGER DEFAULT 0, PRIMARY KEY (world, x, z))");
			st.close();
			plugin.log.info(plugin.logPrefix + "Connected to the SQL database.");
		}
		catch (Exception e) {
			error(e);
		}
	}

	public static synchronized void disconnect() throws SQLException {
		if ( conn != null )
			conn.close();
	}

	static void error(Exception e) {
		plugin.log.severe(plugin.logPrefix + "SQL Database encountered an error.");
		if ( e.getMessage() != null )
			plugin.log.severe("Error: " + e.getMessage());
		if ( e.getCause() != null )
			plugin.log.severe("Caused by: " + e.getCause().toString());
	}

	/**
	 * Runs the SQL with the values as parameters. Gives the first column of the first row, or null.
	 */
	static synchronized Object query(String sql, Object... values) {
		try ( PreparedStatement ps = conn.prepareStatement(sql) ) {
			for ( int i = 0; i < values.length; i++ )
				ps.setObject(i + 1, values[i]);
			if ( ps.execute() ) {
				ResultSet rs = ps.getResultSet();
				return rs.next() ? rs.getObject(1) : null;
			}
		}
		catch (Exception e) {
			error(e);
		}
		return null;
	}

	static int number(String sql, Object... values) {
		Object n = query(sql, values);
		return n == null ? 0 : ((Number)n).intValue();
	}

	public static int getFaction(UUID player) {
		return number("SELECT faction FROM players WHERE uuid = ?", player.toString());
	}

	public static int getFactionRank(UUID player) {
		return number("SELECT rank FROM players WHERE uuid = ?", player.toString());
	}

	public static String getFactionName(int faction) {
		return (String)query("SELECT name FROM factions WHERE id = ?", faction);
	}

	public static String[] getFactionRanks(int faction) {
		String ranks = (String)query("SELECT ranks FROM factions WHERE id = ?", faction);
		return ranks == null ? null : ranks.split(",");
	}

	public static int getRequiredPermissionLevel(int faction, Flag flag) {
		return number("SELECT level FROM permissions WHERE faction = ? AND flag = ?", faction, flag.name());
	}

	public static int getChunkOwner(Chunk ch) {
		return number("SELECT owner FROM chunks WHERE world = ? AND x = ? AND z = ?", ch.getWorld().getName(), ch.getX(), ch.getZ());
	}

	public static void setChunkController(Chunk ch, int owner) {
		query("INSERT OR REPLACE INTO chunks (world, x, z, owner) VALUES (?, ?, ?, ?)", ch.getWorld().getName(), ch.getX(), ch.getZ(), owner);
	}

	// Adds the chunk as unowned when it has no row yet
	public static void mapChunk(Chunk ch) {
		query("INSERT OR IGNORE INTO chunks (world, x, z) VALUES (?, ?, ?)", ch.getWorld().getName(), ch.getX(), ch.getZ());
	}

	// A new player gets a row, a returning one keeps faction and rank and gets his current name
	public static void recordPlayer(UUID player, String name) {
		query("INSERT INTO players (uuid, name) VALUES (?, ?) ON CONFLICT (uuid) DO UPDATE SET name = excluded.name", player.toString(), name);
	}

	public static int countChunksControlled(int faction) {
		return number("SELECT COUNT(*) FROM chunks WHERE owner = ?", faction);
	}

	public static int countMembers(int faction) {
		return number("SELECT COUNT(*) FROM players WHERE faction = ?", faction);
	}

	// The number of members; 0 for an id that is no faction, such as unowned land
	public static int getFactionStrength(int faction) {
		return number("SELECT COUNT(*) FROM players WHERE faction IN (SELECT id FROM factions WHERE id = ?)", faction);
	}

}
