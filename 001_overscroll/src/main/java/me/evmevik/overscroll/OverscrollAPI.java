package me.evmevik.overscroll;

import org.bukkit.entity.Player;

/**
 * Provides developers with an API to add messages to the scroller.
 *
 */
public final class OverscrollAPI {

	/**
	 * Resolved once when this class is first loaded, so it must not be loaded before onEnable sets
	 * the instance.
	 */
	private static Overscroll overscroll = Overscroll.getInstance();

	private OverscrollAPI(){}

	/**
	 * Adds a message to the end of the specified player's queue
	 * @param player The player whose queue should be updated
	 * @param message The message that should be scrolled
	 */
	public static void addScroll(Player player, String message){
		// Only this path trims the message; overwriteScroll passes it unchanged.
		overscroll.getQueue().add(player, message.trim());
	}

	/**
	 * Removes the specified player's current queue, then adds the message to the now empty queue
	 * @param player The player whose queue should be modified
	 * @param message The message that should be scrolled
	 */
	public static void overwriteScroll(Player player, String message){
		overscroll.getQueue().overwrite(player, message);
	}

	/**
	 * Clears the specified player's scrolling queue
	 * @param player The player whose queue should be cleared
	 */
	public static void clearScroll(Player player){
		overscroll.getQueue().clear(player);
	}

}
