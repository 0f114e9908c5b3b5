/*
 * Runs the plugin on the test server with HolographicDisplays as the hologram plugin that enable()
 * installs, besides the cases inherited from ScrollTest. Each test makes a fresh server, loads the
 * compiled plugin and drives players, then checks hologram lines, saved files, captured output or
 * log records.
 */
package me.evmevik.overscroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.Test;

import com.dsh105.holoapi.HoloAPI;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

/**
 * Part 001, whose holograms are HolographicDisplays' or HoloAPI's.
 */
public class OverscrollTest extends ScrollTest {

	public OverscrollTest(){
		super("HolographicDisplays");
	}

	@Test
	public void enableSavesTheConfigAndMakesHologramsForPlayersOnline() throws Exception {
		// Made by hand so that alice is online before the plugin loads, showing onEnable giving
		// holograms to players already there.
		server = new org.bukkit.Server(folder.getRoot(), "HolographicDisplays");
		server.join("alice");
		load();
		// Players join at (0.50, 64.00, 0.50), so the hologram sits 2.62 above them; BLANK is an
		// empty scroll.
		assertEquals("[Overscroll at (0.50, 66.62, 0.50) " + BLANK + " seen by alice]", holograms());
		String saved = read("plugins/Overscroll/config.yml");
		assertTrue(saved, saved.contains("length: 20") && saved.contains("hide_when_sneaking: true"));
	}

	@Test
	public void hologramFollowsThePlayer() throws Exception {
		enable();
		Player alice = server.join("alice", "overscroll.scroll");
		server.move(alice, new Location(10, 70, 3));
		assertEquals("[Overscroll at (10.00, 72.62, 3.00) " + BLANK + " seen by alice]", holograms());
	}

	@Test
	public void hookPrefersHolographicDisplaysElseHoloAPI() throws Exception {
		// HoloAPI is listed first, so choosing HolographicDisplays does not follow install order.
		start("HoloAPI", "HolographicDisplays");
		server.join("alice", "overscroll.scroll");
		assertEquals(1, HologramsAPI.holograms.size());
		assertTrue(HoloAPI.getManager().tracked.isEmpty());
		// A new server with HoloAPI alone; its constructor makes a new manager, so tracked starts
		// empty.
		start("HoloAPI");
		Player bob = server.join("bob", "overscroll.scroll", "overscroll.chat");
		server.chat(bob, "hello");
		server.tick(20);
		assertEquals(1, HoloAPI.getManager().tracked.size());
		// The factory puts each hologram in saved as well, so empty means the plugin cleared it
		// from HoloAPI's file.
		assertTrue(HoloAPI.getManager().saved.isEmpty());
		assertTrue(holograms(), holograms().endsWith("hello     \" seen by bob]"));
		server.quit(bob);
		assertTrue(HoloAPI.getManager().tracked.isEmpty());
	}

	@Test
	public void enableFailsWithoutAHologramPlugin() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			assertNull(start());
		} finally {
			System.setOut(console);
		}
		assertTrue(out.toString("UTF-8").contains("Holographic Displays or HoloAPI required!"));
	}

	@Test
	public void metricsReportsTheSameServerIdUnlessOptedOut() throws Exception {
		BlockingQueue<String> reports = listenForMetrics();
		final List<String> log = new CopyOnWriteArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record){
				log.add(record.getMessage());
			}
			public void flush(){}
			public void close(){}
		};
		// Set on the root logger to catch records passed up from any logger; removed in finally so
		// it does not outlive the test.
		Logger.getLogger("").addHandler(handler);
		try {
			enable();
			String first = reports.poll(10, TimeUnit.SECONDS);
			// A UUID string is 36 hex digits and dashes; players is 0 as nobody joined.
			assertTrue(first, first.matches("plugin=Overscroll&server=[-0-9a-f]{36}&players=0"));
			assertTrue(log.contains("Metrics is now running."));
			enable();
			assertEquals(first, reports.poll(10, TimeUnit.SECONDS));
			File settings = new File(folder.getRoot(), "plugins/Metrics/config.properties");
			// Properties keeps the last value of a repeated key, so this overrides the
			// opt-out=false the first run stored.
			Files.write(settings.toPath(), "opt-out=true\n".getBytes("UTF-8"), StandardOpenOption.APPEND);
			enable();
			assertNull(reports.poll(1, TimeUnit.SECONDS));
			// Overwriting drops the opt-out and leaves a URL with no scheme, which java.net.URL
			// rejects with MalformedURLException.
			write("plugins/Metrics/config.properties", "url=nowhere\n");
			enable();
			assertTrue(log.contains("Ignored metrics due to complications."));
		} finally {
			Logger.getLogger("").removeHandler(handler);
		}
	}

}
