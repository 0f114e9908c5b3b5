package me.evmevik.overscroll.hooks;

import me.evmevik.overscroll.Overscroll;
import me.evmevik.overscroll.holograms.HoloAPIHologram;
import me.evmevik.overscroll.holograms.HoloDisplaysHologram;
import me.evmevik.overscroll.holograms.ScrollHologram;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * Class that creates a hologram based on what hooking API is being used
 *
 */
public class ScrollHoloCreator {
	
	/**
	 * Set by setup. create requires it, since switching on a null enum throws.
	 */
	private static HologramType type;
	
	/**
	 * Hooks into a hologram type if one exists
	 */
	public static void setup(){
		// Holographic Displays is checked first, so it wins when both plugins are present.
		Plugin holographicDisplays = Bukkit.getPluginManager().getPlugin("HolographicDisplays");
		if(holographicDisplays == null){
			Plugin holoAPI = Bukkit.getPluginManager().getPlugin("HoloAPI");
			if(holoAPI == null){
				// Thrown from onEnable, so the plugin fails to enable.
				throw new RuntimeException("Holographic Displays or HoloAPI required!");
			} else {
				type = HologramType.HOLOAPI;
			}
		} else {
			type = HologramType.HOLOGRAPHIC_DISPLAYS;
		}
		Overscroll.getInstance().getLogger().info("Using internal hooks for " + type);
	}
	
	/**
	 * Creates a hologram based on the type given
	 * @param location The location where the hologram should be spawned
	 * @param text The text the hologram should display
	 * @return A hologram with the given text and location
	 */
	public static ScrollHologram create(Location location, String text){
		ScrollHologram hologram = null;
		switch(type){
		case HOLOAPI:
			hologram = new HoloAPIHologram(location, text);
			break;
		case HOLOGRAPHIC_DISPLAYS:
			hologram = new HoloDisplaysHologram(location, text);
			break;
		// Unreachable with the current constants. A new constant without a case makes create
		// return null.
		default:
			break;
		}
		return hologram;
	}

}
