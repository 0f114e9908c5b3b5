/*
 * Static hooks that let other code append, replace or blank a player's scrolling text through the
 * running plugin's queue; they need onEnable to have run.
 */
package me.evmevik.overscroll;

import org.bukkit.entity.Player;

public class OverscrollAPI {

	public static void addScroll(Player player, String message) {
		Overscroll.getInstance().getQueue().addMessage(player, message.trim());
	}
	
	public static void overwriteScroll(Player player, String message) {
		Overscroll.getInstance().getQueue().overwriteMessage(player, message);
	}
	
	public static void clearScroll(Player player) {
		Overscroll.getInstance().getQueue().clearMessage(player);
	}
	
}
