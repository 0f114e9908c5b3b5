/*
 * In this stub nothing appears in any world; viewers are just online players not hidden, worked
 * out in toString.
 */
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for a HolographicDisplays hologram: its lines and place. Every online player it is not
 * hidden from sees it.
 */
public class Hologram {

	private final Plugin owner;
	private final List<String> lines = new ArrayList<String>();
	private final VisibilityManager visibility = new VisibilityManager();
	private Location location;

	Hologram(Plugin owner, Location location){
		this.owner = owner;
		this.location = location;
	}

	public void appendTextLine(String text){
		lines.add(text);
	}

	public void clearLines(){
		lines.clear();
	}

	public void teleport(Location location){
		this.location = location;
	}

	public void delete(){
		HologramsAPI.holograms.remove(this);
	}

	public VisibilityManager getVisibilityManager(){
		return visibility;
	}

	@Override
	public String toString(){
		List<Player> viewers = new ArrayList<Player>(Bukkit.getOnlinePlayers());
		viewers.removeAll(visibility.hidden);
		return Server.describe(owner, location, lines, viewers);
	}

}
