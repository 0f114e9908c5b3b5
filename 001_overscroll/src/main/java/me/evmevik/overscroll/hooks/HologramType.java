package me.evmevik.overscroll.hooks;

/**
 * Different hologram types that Overscroll can hook into
 *
 */
public enum HologramType {
	
	/**
	 * Chosen over HOLOAPI when both plugins are installed.
	 */
	HOLOGRAPHIC_DISPLAYS,
	HOLOAPI;

}
