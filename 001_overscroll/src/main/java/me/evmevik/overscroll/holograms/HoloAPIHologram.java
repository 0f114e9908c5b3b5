/*
 * Adapts a HoloAPI hologram to ScrollHologram with one text line that is built at construction and
 * edited in place, while visibility is handled per online player.
 */
package me.evmevik.overscroll.holograms;

import com.dsh105.holoapi.HoloAPI;
import com.dsh105.holoapi.api.Hologram;
import com.dsh105.holoapi.api.HologramFactory;

import me.evmevik.overscroll.Overscroll;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class HoloAPIHologram extends ScrollHologram {

	private Hologram hologram;

	public HoloAPIHologram(Location location, String text) {
		super(location, text);
		this.hologram = new HologramFactory(Overscroll.getInstance()).withText(new String[]{text}).withLocation(location).build();
		// Removes the new hologram from HoloAPI's file storage so it stays runtime-only.
		HoloAPI.getManager().clearFromFile(hologram);
	}

	@Override
	public void change(String newText) {
		hologram.updateLine(0, newText);
	}

	@Override
	public void hide() {
		hologram.clearAllPlayerViews();
	}

	@Override
	public void delete() {
		hologram.clearAllPlayerViews();
		HoloAPI.getManager().stopTracking(hologram);
		HoloAPI.getManager().clearFromFile(hologram);
	}

	@Override
	public void move(Location location) {
		hologram.move(location);
	}

	@Override
	public void show() {
		// There is no hidden flag here, so every call re-shows the hologram to everyone online,
		// and the scrolling task calls it on every update.
		for(Player p : Bukkit.getOnlinePlayers()){
			hologram.show(p);
		}
	}

}
