package com.gmail.filoghost.holographicdisplays.api;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

/**
 * Stand-in for HolographicDisplays' VisibilityManager: the players a hologram is hidden from.
 */
public class VisibilityManager {

	final Set<Player> hidden = new HashSet<Player>();

	public void hideTo(Player player){
		hidden.add(player);
	}

	public void showTo(Player player){
		hidden.remove(player);
	}

}
