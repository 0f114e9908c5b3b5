package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's static access to the running server, which the stand-in Server sets when
 * it starts.
 */
public final class Bukkit {

	private static Server server;

	private Bukkit(){}

	public static void setServer(Server server){
		Bukkit.server = server;
	}

	public static BukkitScheduler getScheduler(){
		return server.getScheduler();
	}

	public static PluginManager getPluginManager(){
		return server.getPluginManager();
	}

	public static Collection<Player> getOnlinePlayers(){
		return server.getOnlinePlayers();
	}

	public static Player getPlayer(UUID id){
		for(Player player : server.getOnlinePlayers()){
			if(player.getUniqueId().equals(id)){
				return player;
			}
		}
		return null;
	}

}
