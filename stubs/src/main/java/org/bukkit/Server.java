package org.bukkit;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Minecraft server: its players, plugins and scheduler.
 */
public class Server {

	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final List<Player> players = new CopyOnWriteArrayList<Player>();

	public Server(){
		Bukkit.setServer(this);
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
