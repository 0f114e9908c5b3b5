package me.evmevik.overscroll.util;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Utility methods for players.
 *
 */
public final class Players {

	private Players(){}

	/**
	 * Returns the players who are online
	 * @return The online players
	 */
	public static Collection<? extends Player> getOnlinePlayers(){
		return Bukkit.getOnlinePlayers();
	}

}
