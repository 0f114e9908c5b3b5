/*
 * Adapts a Holographic Displays hologram to ScrollHologram, replacing its text by clearing it and
 * appending one line. A hidden flag makes hide and show act only when the state changes, which
 * matters because the scrolling task calls show on every update.
 */
package me.evmevik.overscroll.holograms;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import me.evmevik.overscroll.Overscroll;
import me.evmevik.overscroll.util.Players;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class HoloDisplaysHologram extends ScrollHologram {
	
	private Hologram hologram;
	private boolean hidden = false;
	
	public HoloDisplaysHologram(Location location, String text) {
		super(location, text);
		this.hologram = HologramsAPI.createHologram(Overscroll.getInstance(), location);
		hologram.appendTextLine(text);
	}

	@Override
	public void change(String newText) {
		hologram.clearLines();
		hologram.appendTextLine(newText);
	}

	@Override
	public void delete() {
		hologram.delete();
		// After delete this object must not be used again, since every other method dereferences
		// this field.
		hologram = null;
	}

	@Override
	public void move(Location location) {
		hologram.teleport(location);
	}

	@Override
	public void hide() {
		if(!hidden){
			for(Player player : Players.getOnlinePlayers()){
				hologram.getVisibilityManager().hideTo(player);
			}
			// Records the state so repeated hide calls while sneaking skip the loop.
			hidden = true;
		}
	}

	@Override
	public void show() {
		if(hidden){
			for(Player player : Players.getOnlinePlayers()){
				hologram.getVisibilityManager().showTo(player);
			}
			hidden = false;
		}
	}

}
