/*
 * Bukkit plugin entry point that stores itself in a static instance, picks a hologram backend,
 * writes default config, optionally starts metrics, then builds the scroll queue. It schedules the
 * queue's runnable every "delay" ticks and registers a listener that passes chat, movement, join
 * and quit events into that queue. onDisable deletes every hologram through the queue.
 */
package me.evmevik.overscroll;

import java.io.IOException;

import me.evmevik.overscroll.hooks.ScrollHoloCreator;
import me.evmevik.overscroll.internal.ScrollQueue;
import me.evmevik.overscroll.util.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class for the Overscroll plugin.
 *
 */
public class Overscroll extends JavaPlugin {

	private static Overscroll instance;

	private ScrollQueue queue;
	private ScrollListener listener;
	
	@Override
	public void onEnable(){
		instance = this;
		// Must run before the queue is built, because its constructor creates holograms for
		// players already online and needs the backend chosen here; setup throws when neither
		// hologram plugin is present.
		ScrollHoloCreator.setup();
		FileConfiguration config = getConfig();
		config.options().copyDefaults(true);
		this.saveConfig();
		if(config.getBoolean("metrics")){
			try {
				Metrics metrics = new Metrics(this);
				metrics.start();
				getLogger().info("Metrics is now running.");
			} catch (IOException e) {
				getLogger().severe("Ignored metrics due to complications.");
			}
		}
		this.listener = new ScrollListener();
		this.queue = new ScrollQueue(this);
		int delay = config.getInt("delay");
		// delay is both the first wait and the period in ticks; for example, 2 shifts every
		// message by one character every 0.1 seconds at 20 ticks per second.
		Bukkit.getScheduler().runTaskTimer(this, queue.getRunnable(), delay, delay);
		Bukkit.getPluginManager().registerEvents(listener, this);
	}
	
	@Override
	public void onDisable(){
		this.saveConfig();
		// Null when onEnable failed before making the queue.
		if(this.queue != null){
			this.queue.dump();
		}
	}

	/**
	 * Returns the queue of scrolling messages
	 * @return The queue of scrolling messages
	 */
	public ScrollQueue getQueue(){
		return queue;
	}
	
	/**
	 * Returns the plugin instance
	 * @return The plugin instance
	 */
	public static Overscroll getInstance(){
		return instance;
	}

	/**
	 * Listens for the player events that drive the scrolling holograms
	 *
	 */
	public class ScrollListener implements Listener{
		
		@EventHandler(priority = EventPriority.MONITOR)
		public void onChat(final AsyncPlayerChatEvent event){
			// Chat events can arrive off the main thread, while the queue's plain HashMaps are
			// read by the scrolling task, so the work is moved to the main thread.
			Bukkit.getScheduler().runTask(getInstance(), new Runnable() {
			    public void run() {
					if(!event.isCancelled() && event.getPlayer().hasPermission("overscroll.chat")){
						queue.add(event.getPlayer(), event.getMessage());
					}
			     }
			}); 
		}
		
		@EventHandler(priority = EventPriority.MONITOR)
		public void onMove(PlayerMoveEvent event){
			// Uses getTo because the event fires before the player's location changes.
			queue.update(event.getPlayer(), event.getTo());
		}
		
		@EventHandler
		public void onJoin(PlayerJoinEvent event){
			if(event.getPlayer().hasPermission("overscroll.scroll")){
				queue.newEntry(event.getPlayer());
			}
		}
		
		@EventHandler
		public void onQuit(PlayerQuitEvent event){
			queue.deleteEntry(event.getPlayer());
		}
	}

}
