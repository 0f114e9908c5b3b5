package com.dsh105.holoapi;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

import com.dsh105.holoapi.api.Hologram;

/**
 * Stand-in for the HoloAPI plugin: its manager keeps which holograms it tracks and which are in
 * its save file.
 */
public class HoloAPI implements Plugin {

	private static Manager manager;

	/**
	 * The server installs HoloAPI by making one, with a new manager
	 */
	public HoloAPI(){
		manager = new Manager();
	}

	@Override
	public String getName(){
		return "HoloAPI";
	}

	public static Manager getManager(){
		return manager;
	}

	public static class Manager {

		public final Set<Hologram> tracked = new LinkedHashSet<Hologram>();
		public final Set<Hologram> saved = new LinkedHashSet<Hologram>();

		public void stopTracking(Hologram hologram){
			tracked.remove(hologram);
		}

		public void clearFromFile(Hologram hologram){
			saved.remove(hologram);
		}

	}

}
