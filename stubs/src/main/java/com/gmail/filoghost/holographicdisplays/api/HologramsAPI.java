package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for HolographicDisplays' API: makes holograms and keeps those not deleted.
 */
public class HologramsAPI {

	public static final List<Hologram> holograms = new ArrayList<Hologram>();

	public static Hologram createHologram(Plugin plugin, Location location){
		Hologram hologram = new Hologram(plugin, location);
		holograms.add(hologram);
		return hologram;
	}

}
