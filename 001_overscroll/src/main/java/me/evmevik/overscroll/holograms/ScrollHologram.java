package me.evmevik.overscroll.holograms;

import org.bukkit.Location;

/**
 * Abstract class for a hologram to be used with Overscroll.
 *
 */
public abstract class ScrollHologram {

	/**
	 * The arguments are unused here; each subclass builds its backing hologram from them. Every
	 * implementation shows one line of text.
	 */
	public ScrollHologram(Location location, String text){}
	
	/**
	 * Moves the hologram
	 * @param location The location to which the hologram should be moved
	 */
	public abstract void move(Location location);
	
	/**
	 * Changes the hologram text
	 * @param newText The hologram's new text
	 */
	public abstract void change(String newText);
	
	/**
	 * Hides the hologram for all players
	 */
	public abstract void hide();
	
	/**
	 * Shows the hologram to all players
	 */
	public abstract void show();
	
	/**
	 * Deletes the hologram
	 */
	public abstract void delete();
	
}
