/*
 * Boots the plugin in ConsoleServer against a fresh SQLite file and checks exact console output
 * and database rows. Setup deletes factions.db, redirects System.out into a buffer and starts the
 * server, which creates the tables. It then joins five players, so their rows exist before the
 * faction SQL runs. run returns only what its own lines printed, while sql, number and land use a
 * second connection to the same file.
 */
package renmevel.v1_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.ConsoleServer;

/**
 * The real plugin on the stand-in server, with factions made by SQL in its database file.
 */
public class FactionSystemTest {

	PrintStream stdout = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	ConsoleServer server;
	Connection db;

	@Before
	public void start() throws Exception {
		// Deleting first gives each test empty tables; if the file is missing, delete just returns
		// false.
		new File("plugins/FactionSystem/factions.db").delete();
		System.setOut(new PrintStream(out, true));
		server = new ConsoleServer();
		// A second connection to the plugin's file, so tests read and change the same rows.
		db = DriverManager.getConnection("jdbc:sqlite:plugins/FactionSystem/factions.db");
		// Red (1): Alice. Blue (2): Bob and Carol. Dave and Eve have no faction. All stand in chunk 0,0.
		run("join Alice", "join Bob", "join Carol", "join Dave", "join Eve");
		// This must follow the joins, because the UPDATEs only change rows that recordPlayer made.
		// Ranks are listed lowest first, so rank 2 in Red is Leader.
		sql("INSERT INTO factions VALUES (1, 'Red', 'Recruit,Member,Leader'), (2, 'Blue', 'Squire,Knight')",
				"UPDATE players SET faction = 1 WHERE name = 'Alice'", "UPDATE players SET faction = 2 WHERE name IN ('Bob', 'Carol')");
	}

	@After
	public void stop() throws Exception {
		server.line("stop");
		db.close();
		// Restored last so that later output is not swallowed by the buffer.
		System.setOut(stdout);
	}

	String run(String... lines) throws Exception {
		// Cleared first, so the result holds only what these lines printed.
		out.reset();
		for ( String line : lines )
			server.line(line);
		return out.toString();
	}

	void sql(String... statements) throws Exception {
		for ( String s : statements )
			try ( Statement st = db.createStatement() ) {
				st.executeUpdate(s);
			}
	}

	int number(String query) throws Exception {
		try ( Statement st = db.createStatement() ) {
			ResultSet rs = st.executeQuery(query);
			// -99 marks a missing row and cannot be confused with owners 0, -1 and -2 or with any
			// faction id.
			return rs.next() ? rs.getInt(1) : -99;
		}
	}

	int ownerAtSpawn() throws Exception {
		return number("SELECT owner FROM chunks WHERE world = 'world' AND x = 0 AND z = 0");
	}

	// Gives the faction more chunks, away from the players
	void land(int faction, int count) throws Exception {
		// x is 100 plus the current row count, so each insert gets a fresh key. With only spawn
		// mapped, land(1, 5) fills x 101 to 105.
		try ( PreparedStatement ps = db.prepareStatement("INSERT INTO chunks VALUES ('world', 100 + (SELECT COUNT(*) FROM chunks), 100, ?)") ) {
			ps.setInt(1, faction);
			for ( int i = 0; i < count; i++ )
				ps.executeUpdate();
		}
	}

	@Test
	public void claimTakesChunkAfter600Ticks() throws Exception {
		assertEquals("[Alice] [FactionSystem] Capturing land, stay in the chunk for 30 seconds.\n", run("Alice /claim"));
		// One tick short of the delay, so the capture must not have happened yet.
		run("tick 599");
		assertEquals(0, ownerAtSpawn());
		assertEquals("[Alice] [FactionSystem] Land captured.\n", run("tick 1"));
		assertEquals(1, ownerAtSpawn());
	}

	@Test
	public void unclaimReleasesOwnChunk() throws Exception {
		sql("UPDATE chunks SET owner = 1");
		assertEquals("[Alice] [FactionSystem] Land uncaptured.\n", run("Alice /unclaim"));
		assertEquals(0, ownerAtSpawn());
	}

	@Test
	public void factionChatReachesOnlyTheFaction() throws Exception {
		sql("UPDATE players SET rank = 1 WHERE name = 'Bob'");
		// Bob's rank 1 picks Knight from Squire,Knight. Only Blue members get a line, and no
		// public <Bob> line follows.
		assertEquals("[Bob] [Blue] Knight Bob: to arms\n[Carol] [Blue] Knight Bob: to arms\n", run("Bob .to arms"));
	}

	@Test
	public void chatWithoutFactionIsRefusedAndPlainChatIsPublic() throws Exception {
		assertEquals("[Dave] [FactionSystem] ERROR: You are not in a faction.\n", run("Dave .psst"));
		// This uses contains because all five players receive plain chat, and Alice's line is only
		// one of them.
		assertTrue(run("Dave hello").contains("[Alice] <Dave> hello\n"));
	}

	@Test
	public void claimAndUnclaimNeedFactionAndRank() throws Exception {
		assertEquals("[Dave] [FactionSystem] ERROR: You cannot claim land if you have no faction.\n", run("Dave /claim"));
		assertEquals("[Dave] [FactionSystem] ERROR: You cannot unclaim land if you have no faction.\n", run("Dave /unclaim"));
		// Alice's default rank 0 fails both levels, and each error names the title at the required
		// index of Recruit,Member,Leader.
		sql("INSERT INTO permissions VALUES (1, 'CLAIM', 2), (1, 'UNCLAIM', 1)");
		assertEquals("[Alice] [FactionSystem] ERROR: You need to be a Leader or higher to claim land for your faction.\n", run("Alice /claim"));
		assertEquals("[Alice] [FactionSystem] ERROR: You need to be a Member or higher to unclaim land for your faction.\n", run("Alice /unclaim"));
		sql("UPDATE players SET rank = 2 WHERE name = 'Alice'");
		assertTrue(run("Alice /claim").contains("Capturing land"));
	}

	@Test
	public void claimRefusedOnOwnLandWarZoneAndSanctuary() throws Exception {
		sql("UPDATE chunks SET owner = 1");
		assertEquals("[Alice] [FactionSystem] Your faction already owns this chunk of land.\n", run("Alice /claim"));
		sql("UPDATE chunks SET owner = -1");
		assertEquals("[Alice] [FactionSystem] ERROR: This land is a war zone and cannot be captured.\n", run("Alice /claim"));
		sql("UPDATE chunks SET owner = -2");
		assertEquals("[Alice] [FactionSystem] ERROR: This land is a sanctuary and cannot be captured.\n", run("Alice /claim"));
	}

	@Test
	public void claimRefusedAtCapacity() throws Exception {
		land(1, 5);
		// Red's one member holds five chunks, while the spawn chunk itself is still unowned.
		assertEquals("[Alice] [FactionSystem] You cannot claim any more land.\n[Alice] [FactionSystem] Currently Controlling 5/5 chunks.\n"
				+ "[Alice] [FactionSystem] You need to unclaim 0 chunks to meet upkeep.\n", run("Alice /claim"));
	}

	@Test
	public void strongerOwnerKeepsLandUntilOverCapacity() throws Exception {
		sql("UPDATE chunks SET owner = 2");
		// Blue owns spawn plus 9 chunks, 10 in all, and keeps spawn. One more chunk makes 11 and
		// lets Red capture it.
		land(2, 9);
		assertEquals("[Alice] [FactionSystem] You cannot claim land from a stronger faction.\n", run("Alice /claim"));
		land(2, 1);
		assertTrue(run("Alice /claim").contains("Capturing land"));
		run("tick 600");
		assertEquals(1, ownerAtSpawn());
	}

	@Test
	public void claimLostWhenLeavingTheChunk() throws Exception {
		run("Alice /claim", "move Alice 40 40");
		assertEquals("[Alice] [FactionSystem] Land not captured because you left the area.\n", run("tick 600"));
		assertEquals(0, ownerAtSpawn());
		// Back at 0,0 Alice claims again, then moves to the same block in another world, which
		// counts as leaving.
		run("move Alice 0 0", "Alice /claim", "move Alice 0 0 nether");
		assertTrue(run("tick 600").contains("you left the area"));
		assertEquals(0, ownerAtSpawn());
	}

	@Test
	public void unclaimLeavesOtherFactionsLand() throws Exception {
		sql("UPDATE chunks SET owner = 2");
		assertEquals("[Alice] [FactionSystem] This land is not owned.\n", run("Alice /unclaim"));
		assertEquals(2, ownerAtSpawn());
	}

	@Test
	public void joinRecordsPlayerAndKeepsHisFaction() throws Exception {
		// Joining again must update Alice's row, not add a sixth row or reset her faction.
		run("join Alice");
		assertEquals(5, number("SELECT COUNT(*) FROM players"));
		assertEquals(1, number("SELECT faction FROM players WHERE name = 'Alice'"));
	}

	@Test
	public void enteringChunkMapsItUnownedAndKeepsOwner() throws Exception {
		sql("INSERT INTO chunks VALUES ('world', 2, 2, 1)");
		// Blocks 40,40 and 100,0 fall in chunks 2,2 and 6,0 after dividing by 16. The first chunk
		// keeps owner 1, and the second is new and unowned.
		run("move Alice 40 40", "move Alice 100 0");
		assertEquals(1, number("SELECT owner FROM chunks WHERE x = 2 AND z = 2"));
		assertEquals(0, number("SELECT owner FROM chunks WHERE x = 6 AND z = 0"));
	}

	@Test
	public void fsNamesPluginAndVersion() throws Exception {
		assertEquals("[Alice] [FactionSystem] FactionSystem version 1.0\n[FactionSystem] FactionSystem version 1.0\n", run("Alice /fs", "/fs"));
	}

	@Test
	public void bugNotAuthorizedSendsNothing() throws Exception {
		assertEquals("[Alice] Server not authorized. (1)\nServer not authorized. (1)\n", run("Alice /bug lag at spawn", "/bug lag"));
	}

}
