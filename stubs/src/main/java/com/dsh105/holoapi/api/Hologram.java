/*
 * In this stub lines, place and viewers are only kept in memory; HoloAPI itself sends them to
 * players.
 */
package com.dsh105.holoapi.api;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for a HoloAPI hologram: its lines, its place, and the players it is shown to.
 */
public class Hologram {

	private final Plugin owner;
	private final String[] lines;
	private Location location;
	private final Set<Player> viewers = new LinkedHashSet<Player>();

	Hologram(Plugin owner, String[] lines, Location location){
		this.owner = owner;
		this.lines = lines;
		this.location = location;
	}

	public void updateLine(int index, String text){
		lines[index] = text;
	}

	public void move(Location location){
		this.location = location;
	}

	public Location getDefaultLocation(){
		return location;
	}

	public void show(Player player){
		viewers.add(player);
	}

	public void clear(Player player){
		viewers.remove(player);
	}

	public void clearAllPlayerViews(){
		viewers.clear();
	}

	@Override
	public String toString(){
		return Server.describe(owner, location, Arrays.asList(lines), viewers);
	}

}
