/*
 * Base of each plugin test class: makes a server in the JUnit temporary folder, loads the compiled
 * plugin from target/classes by its plugin.yml, and reads each hologram back as one text line. A
 * subclass names the hologram plugin that enable() installs; start() picks others, and load() uses
 * a server the test set up itself. The tests here run for every subclass, so their expected text
 * must hold under either hologram plugin.
 */
package me.evmevik.overscroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the plugin of the part under test on the stand-in server, as it loads a plugin jar, and
 * reads the holograms. Holds the tests that both parts pass alike.
 */
public abstract class ScrollTest {

	/**
	 * Twenty spaces in quotes: an empty scroll at the default length of 20.
	 */
	protected static final String BLANK = "\"                    \"";

	/**
	 * JUnit gives each test a new empty folder as the server folder, so config and metrics files
	 * never carry over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected Server server;
	private final String hologramPlugin;
	private HttpServer http;

	protected ScrollTest(String hologramPlugin){
		this.hologramPlugin = hologramPlugin;
	}

	protected JavaPlugin start(String... hologramPlugins) throws Exception {
		// Each call replaces the server field, and the new server becomes the one Bukkit's static
		// methods use.
		server = new Server(folder.getRoot(), hologramPlugins);
		return load();
	}

	/**
	 * Loads the part's plugin, as built, on the server already made
	 */
	protected JavaPlugin load() throws Exception {
		// Resolved against the working directory; the folder must hold the compiled classes and
		// plugin.yml, which load reads.
		return server.load(new File("target/classes"));
	}

	protected JavaPlugin enable() throws Exception {
		return start(hologramPlugin);
	}

	protected String holograms(){
		return server.holograms().toString();
	}

	protected File write(String path, String text) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	protected String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), path).toPath()), "UTF-8");
	}

	/**
	 * Turns metrics on, with its reports sent to an HTTP listener on the loopback address
	 * @return The body of each report, as it comes
	 */
	protected BlockingQueue<String> listenForMetrics() throws Exception {
		final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
		// Port 0 takes any free port, read back below for the settings file.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			String body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine();
			// Answers 200 with no body (length -1); Metrics treats 300 and above as failure.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			reports.add(body);
		});
		http.start();
		write("plugins/Overscroll/config.yml", "metrics: true\n");
		// Only url is given; Metrics adds opt-out=false and a new server-id on first load and
		// stores them back.
		write("plugins/Metrics/config.properties", "url=http://127.0.0.1:" + http.getAddress().getPort() + "/\n");
		return reports;
	}

	@After
	public void stopListening(){
		if(http != null){
			// Delay 0 stops at once, freeing the port after the test.
			http.stop(0);
		}
	}

	@Test
	public void chatScrollsWithoutColoursEachMessageFollowedByASpace() throws Exception {
		enable();
		Player alice = server.join("alice", "overscroll.scroll", "overscroll.chat");
		// The colour code must be stripped, leaving hi.
		server.chat(alice, "\u00A7ahi");
		server.chat(alice, "yo");
		server.tick(20);
		// At one character every two ticks, 20 ticks shift in ten: "hi ", "yo " and four blanks,
		// leaving ten spaces of the empty scroll in front.
		assertEquals("[Overscroll at (0.50, 66.62, 0.50) \"          hi yo     \" seen by alice]", holograms());
	}

	@Test
	public void joinWithoutPermissionGetsNoHologramAndChatIsDroppedWithoutPermissionOrWhenCancelled() throws Exception {
		JavaPlugin plugin = enable();
		server.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void cancel(AsyncPlayerChatEvent event){
				event.setCancelled(event.getMessage().equals("no"));
			}
		}, plugin);
		Player alice = server.join("alice", "overscroll.scroll", "overscroll.chat");
		Player bob = server.join("bob", "overscroll.chat");
		Player carol = server.join("carol", "overscroll.scroll");
		server.getPluginManager().callEvent(new PlayerJoinEvent(alice));
		server.chat(alice, "no");
		// bob lacks overscroll.scroll and carol lacks overscroll.chat, so neither message shows;
		// the pattern wants exactly two blank holograms, for alice and carol, despite alice's
		// repeated join.
		server.chat(bob, "hi");
		server.chat(carol, "hi");
		server.tick(20);
		assertTrue(holograms(), holograms().matches("\\[(Overscroll at \\S+ \\S+ \\S+ " + BLANK + " seen by alice bob carol(, )?){2}\\]"));
	}

	@Test
	public void sneakingHidesAndFreezesTheScroll() throws Exception {
		enable();
		Player alice = server.join("alice", "overscroll.scroll", "overscroll.chat");
		server.chat(alice, "hello");
		// Four ticks bring in "he"; sneaking then hides the hologram and freezes it for ten ticks.
		server.tick(4);
		alice.setSneaking(true);
		server.tick(10);
		assertTrue(holograms(), holograms().endsWith("he\" seen by nobody]"));
		alice.setSneaking(false);
		server.tick(2);
		// Two more ticks after standing up add one character, making "hel".
		assertTrue(holograms(), holograms().endsWith("  hel\" seen by alice]"));
	}

	@Test
	public void quitDeletesTheHologramAndDisableDeletesThemAll() throws Exception {
		enable();
		Player alice = server.join("alice", "overscroll.scroll");
		server.join("bob", "overscroll.scroll");
		server.quit(alice);
		assertEquals(1, server.holograms().size());
		File config = new File(folder.getRoot(), "plugins/Overscroll/config.yml");
		// Deleted first, so the file found after stop was written by disabling.
		assertTrue(config.delete());
		server.stop();
		assertEquals("[]", holograms());
		assertTrue(config.isFile());
	}

	@Test
	public void apiAddsTrimmedOverwritesUntrimmedAndClears() throws Exception {
		enable();
		Player alice = server.join("alice", "overscroll.scroll");
		// dan has no hologram, and would come before alice in the queue
		OverscrollAPI.clearScroll(server.join("dan"));
		// The text is trimmed, so four ticks bring in h and e, not spaces.
		OverscrollAPI.addScroll(alice, "  hello  ");
		server.tick(4);
		assertTrue(holograms(), holograms().contains("  he\""));
		// The leading space is kept and what was shown is blanked: six ticks bring in space, y, o
		// after eighteen blanks.
		OverscrollAPI.overwriteScroll(alice, " yo");
		server.tick(6);
		assertTrue(holograms(), holograms().contains("\"                  yo\""));
		OverscrollAPI.clearScroll(alice);
		server.tick(2);
		assertTrue(holograms(), holograms().contains(BLANK));
	}

}
