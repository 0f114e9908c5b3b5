/*
 * Runs the shared ScrollTest cases, plus HoloAPI checks, on the test server, where the plugin
 * shows each hologram only to players near it. A hologram has no viewers until a tick passes.
 */
package me.evmevik.overscroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.Test;

import com.dsh105.holoapi.HoloAPI;

/**
 * Part 002, whose holograms are HoloAPI's, shown each tick to the players near them.
 */
public class OverscrollTest extends ScrollTest {

	public OverscrollTest(){
		super("HoloAPI");
	}

	@Test
	public void enableSavesTheConfigAndMakesHologramsOutOfHoloAPIsFile() throws Exception {
		server = new org.bukkit.Server(folder.getRoot(), "HoloAPI");
		server.join("alice");
		load();
		// Two ticks let the plugin show the hologram to alice; loading alone leaves it unseen.
		server.tick(2);
		assertEquals("[Overscroll at (0.50, 66.62, 0.50) " + BLANK + " seen by alice]", holograms());
		assertTrue(HoloAPI.getManager().saved.isEmpty());
		String saved = read("plugins/Overscroll/config.yml");
		assertTrue(saved, saved.contains("length: 20") && saved.contains("view_distance: 16"));
	}

	@Test
	public void hologramFollowsThePlayer() throws Exception {
		enable();
		Player alice = server.join("alice", "overscroll.scroll");
		server.move(alice, new Location(10, 70, 3));
		// No tick has run since the move, so nobody has been shown the hologram yet.
		assertEquals("[Overscroll at (10.00, 72.62, 3.00) " + BLANK + " seen by nobody]", holograms());
	}

	@Test
	public void enableNeedsHoloAPI() throws Exception {
		assertNull(start("HolographicDisplays"));
	}

	@Test
	public void farPlayersDoNotSeeTheHologram() throws Exception {
		enable();
		server.join("alice", "overscroll.scroll");
		Player bob = server.join("bob");
		// Across from alice at spawn, bob stands 15.0 blocks away and carol 16.1, so only bob is
		// within view_distance 16.
		server.move(bob, new Location(15.5, 64, 0.5));
		server.move(server.join("carol"), new Location(16.6, 64, 0.5));
		server.tick(2);
		assertTrue(holograms(), holograms().endsWith(" seen by alice bob]"));
		server.move(bob, new Location(16.6, 64, 0.5));
		server.tick(2);
		assertTrue(holograms(), holograms().endsWith(" seen by alice]"));
	}

	@Test
	public void metricsReports() throws Exception {
		BlockingQueue<String> reports = listenForMetrics();
		enable();
		String report = reports.poll(10, TimeUnit.SECONDS);
		assertTrue(report, report.matches("plugin=Overscroll&server=[-0-9a-f]{36}&players=0"));
	}

}
