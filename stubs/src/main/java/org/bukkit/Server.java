package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import com.dsh105.holoapi.HoloAPI;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

/**
 * Stand-in for the Minecraft server, with a console. It loads the plugin jars in plugins/ by their
 * plugin.yml, and its players join, chat, move, sneak and quit by the commands read, one a line,
 * from standard input.
 */
public class Server {

	private final File folder;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final List<Player> players = new CopyOnWriteArrayList<Player>();
	private final List<JavaPlugin> enabled = new ArrayList<JavaPlugin>();

	/**
	 * @param folder The server folder, whose plugins/ holds the plugin jars and their data folders
	 * @param hologramPlugins The stand-in hologram plugins to install: HolographicDisplays, HoloAPI
	 */
	public Server(File folder, String... hologramPlugins){
		this.folder = folder;
		Bukkit.setServer(this);
		for(String name : hologramPlugins){
			if(name.equals("HoloAPI")){
				pluginManager.addPlugin(new HoloAPI());
			} else if(name.equals("HolographicDisplays")){
				HologramsAPI.holograms.clear();
				pluginManager.addPlugin(() -> "HolographicDisplays");
			} else {
				System.out.println("No stand-in for " + name);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
		Server server = new Server(new File("."), args);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		jars = jars == null ? new File[0] : jars;
		Arrays.sort(jars);
		for(File jar : jars){
			try {
				server.load(jar);
			} catch (Exception e) {
				System.out.println("Could not load " + jar.getName() + ": " + e);
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()){
			if(!line.trim().isEmpty()){
				System.out.println(server.command(line));
			}
		}
		server.stop();
		System.out.println("Stopped");
	}

	/**
	 * Loads a plugin from a jar, or a folder laid out as one, by its plugin.yml, and enables it
	 * unless a plugin that it depends on is missing or its onEnable throws
	 * @return The plugin, or null when it is not enabled
	 */
	public JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader());
		Map<String, Object> description;
		try(InputStream in = loader.findResource("plugin.yml").openStream()){
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		Object depend = description.get("depend");
		for(Object dependency : depend == null ? Collections.emptyList() : (List<?>) depend){
			if(pluginManager.getPlugin(dependency.toString()) == null){
				System.out.println("Could not enable " + name + ": it depends on " + dependency + ", which is not installed");
				return null;
			}
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, new File(folder, "plugins/" + name));
		pluginManager.addPlugin(plugin);
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			System.out.println("Could not enable " + name + ": " + e);
			e.printStackTrace();
			return null;
		}
		enabled.add(plugin);
		System.out.println("Enabled " + name);
		return plugin;
	}

	/**
	 * Runs one console command
	 * @return The answer
	 */
	public String command(String line){
		String[] words = line.trim().split("\\s+");
		try {
			switch(words[0]){
			case "join":
				if(getPlayer(words[1]) != null){
					return words[1] + " is already online";
				}
				join(words[1], Arrays.copyOfRange(words, 2, words.length));
				return words[1] + " joined";
			case "tick":
				int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
				tick(ticks);
				return ticks + " ticks passed";
			case "holograms":
				List<String> holograms = holograms();
				return holograms.isEmpty() ? "No holograms" : String.join("\n", holograms);
			case "chat": case "move": case "sneak": case "quit":
				break;
			default:
				return "Unknown command " + words[0] + "; try join, chat, move, sneak, quit, tick, holograms or stop";
			}
			Player player = getPlayer(words[1]);
			if(player == null){
				return "No player named " + words[1];
			}
			switch(words[0]){
			case "chat":
				String message = line.trim().split("\\s+", 3)[2];
				chat(player, message);
				return words[1] + ": " + message;
			case "move":
				Location to = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
				move(player, to);
				return words[1] + " moved to " + to;
			case "sneak":
				player.setSneaking(!player.isSneaking());
				return words[1] + (player.isSneaking() ? " is sneaking" : " stood up");
			default:
				quit(player);
				return words[1] + " left";
			}
		} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
			return "Missing or wrong arguments for " + words[0];
		}
	}

	/**
	 * A player joins at the spawn point
	 */
	public Player join(String name, String... permissions){
		Player player = new Player(name, new Location(0.5, 64, 0.5), permissions);
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void chat(Player player, String message){
		pluginManager.callEvent(new AsyncPlayerChatEvent(player, message));
	}

	public void move(Player player, Location to){
		// Bukkit calls the event before the move is applied.
		pluginManager.callEvent(new PlayerMoveEvent(player, to));
		player.teleport(to);
	}

	public void quit(Player player){
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player);
	}

	public void tick(int ticks){
		for(int i = 0; i < ticks; i++){
			scheduler.tick();
		}
	}

	/**
	 * Disables every enabled plugin, the last enabled first
	 */
	public void stop(){
		Collections.reverse(enabled);
		for(JavaPlugin plugin : enabled){
			try {
				plugin.onDisable();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		enabled.clear();
	}

	/**
	 * Returns a line for each hologram of the installed hologram plugins
	 */
	public List<String> holograms(){
		List<String> lines = new ArrayList<String>();
		if(pluginManager.getPlugin("HoloAPI") != null){
			for(Object hologram : HoloAPI.getManager().tracked){
				lines.add(hologram.toString());
			}
		}
		if(pluginManager.getPlugin("HolographicDisplays") != null){
			for(Object hologram : HologramsAPI.holograms){
				lines.add(hologram.toString());
			}
		}
		return lines;
	}

	/**
	 * A hologram as the console shows it: the plugin it is of, its place, its text, and the online
	 * players among those given who see it
	 */
	public static String describe(Plugin owner, Location location, List<String> lines, Collection<Player> viewers){
		StringBuilder seen = new StringBuilder();
		for(Player player : viewers){
			if(Bukkit.getOnlinePlayers().contains(player)){
				seen.append(' ').append(player.getName());
			}
		}
		return owner.getName() + " at " + location + " \"" + String.join("\" \"", lines) + "\" seen by"
				+ (seen.length() == 0 ? " nobody" : seen);
	}

	public Player getPlayer(String name){
		for(Player player : players){
			if(player.getName().equals(name)){
				return player;
			}
		}
		return null;
	}

	public BukkitScheduler getScheduler(){
		return scheduler;
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	public Collection<Player> getOnlinePlayers(){
		return Collections.unmodifiableList(players);
	}

}
