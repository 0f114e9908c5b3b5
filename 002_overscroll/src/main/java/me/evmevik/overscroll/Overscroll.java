/*
 * Runs the Bukkit plugin that shows each player's chat as text scrolling in a hologram above their
 * head. onEnable fills in config defaults, optionally starts metrics, builds the queue, schedules
 * its ticking runnable and registers the listener. The listener feeds chat, movement, joins and
 * quits into the queue. The static instance that OverscrollAPI reads is only set once onEnable
 * runs.
 */
package me.evmevik.overscroll;

import java.io.IOException;
import java.util.logging.Logger;

import me.evmevik.overscroll.queue.ScrollQueue;
import me.evmevik.overscroll.util.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Overscroll extends JavaPlugin {

	private static Overscroll instance;

	private ScrollQueue queue;
	private ScrollListener listener;

    @Override
    public void onEnable() {
    	instance = this;
    	
    	// Merges the bundled defaults into the loaded config so keys such as "delay" and "offset"
    	// exist before saveConfig writes them out.
    	getConfig().options().copyDefaults(true);
		saveConfig();
		
		if (getConfig().getBoolean("metrics")) {
			try {  
				Metrics metrics = new Metrics(this);
				metrics.start();
				Logger.getLogger("Minecraft").info("[Overscroll] Metrics is now running.");
			} catch (IOException e) {
				Logger.getLogger("Minecraft").severe("[Overscroll] Ignored metrics due to complications.");
			}
		}
    	
    	listener = new ScrollListener();
		// The queue reads config values and registers every online player in its constructor, so
		// it must be built after the defaults step.
		queue = new ScrollQueue(this);
		
		int delay = getConfig().getInt("delay"); 
		// The delay is both the first wait and the period, in server ticks; with delay 2, each
		// hologram shifts by one character every 2 ticks.
		Bukkit.getScheduler().runTaskTimer(this, queue.getRunnable(), delay, delay);
		
		Bukkit.getPluginManager().registerEvents(listener, this);

    }
    
    @Override
    public void onDisable() {
    	saveConfig();
    	// Removes every hologram from view, tracking and HoloAPI's file.
    	queue.dump();
    }
    
    public ScrollQueue getQueue() {
    	return queue;
    }
    
    public static Overscroll getInstance() {
    	return instance;
    }
    
    public class ScrollListener implements Listener {
		
    	@EventHandler(priority = EventPriority.MONITOR)
    	public void onChat(AsyncPlayerChatEvent event) {
    		// Chat arrives asynchronously; hand it over to the main thread
    		Bukkit.getScheduler().runTask(getInstance(), new Runnable() {
    			@Override
    			public void run() {
		    		// Cancellation and permission are checked on the main thread, after other
		    		// handlers have had their turn.
		    		if (!event.isCancelled() && event.getPlayer().hasPermission("overscroll.chat")) {
		    			queue.addMessage(event.getPlayer(), event.getMessage());
		    		}
    			}
    		});
    	}
		
		@EventHandler(priority = EventPriority.MONITOR)
		public void onMove(PlayerMoveEvent event) {
			// getTo() is the feet position; updateTag adds the eye height.
			queue.updateTag(event.getPlayer(), event.getTo());
		}
		
		@EventHandler
		public void onJoin(PlayerJoinEvent event) {
			// Players without this permission get no entry, so addMessage drops their chat.
			if (event.getPlayer().hasPermission("overscroll.scroll")) {
				queue.newEntry(event.getPlayer());
			}
		}
		
		@EventHandler
		public void onQuit(PlayerQuitEvent event) {
			queue.deleteEntry(event.getPlayer());
		}
    	
    }
    
}
