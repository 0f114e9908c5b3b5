/*
 * build here only records the hologram in tracked and saved; nothing is written to disk.
 */
package com.dsh105.holoapi.api;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

import com.dsh105.holoapi.HoloAPI;

/**
 * Stand-in for HoloAPI's HologramFactory: builds a hologram that HoloAPI tracks and saves.
 */
public class HologramFactory {

	private final Plugin owner;
	private String[] lines;
	private Location location;

	public HologramFactory(Plugin owner){
		this.owner = owner;
	}

	public HologramFactory withText(String[] lines){
		this.lines = lines.clone();
		return this;
	}

	public HologramFactory withLocation(Location location){
		this.location = location;
		return this;
	}

	public Hologram build(){
		Hologram hologram = new Hologram(owner, lines, location);
		HoloAPI.getManager().tracked.add(hologram);
		HoloAPI.getManager().saved.add(hologram);
		return hologram;
	}

}
