/*
 * Keeps three maps keyed by player UUID: the characters still waiting to scroll in, the text shown
 * now, and the hologram above the head. newEntry creates all three, and deleteEntry and dump
 * remove them. addMessage and overwriteMessage fill the waiting deque. On each tick ScrollRun
 * drops the first shown character and appends the next waiting one, or a space, so text moves
 * right to left at a fixed width. Config values are read once, in the constructor.
 */
package me.evmevik.overscroll.queue;

import com.dsh105.holoapi.HoloAPI;
import com.dsh105.holoapi.api.Hologram;
import com.dsh105.holoapi.api.HologramFactory;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.evmevik.overscroll.Overscroll;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ScrollQueue {

	private Overscroll plugin;

	private Map<UUID, ArrayDeque<Character>> queue;
	private Map<UUID, String> previous;
	private Map<UUID, Hologram> attached;

	private final int viewDistance;
	private final int offset;
	private final int spaceSize;

	/**
	 * A run of `length` spaces; it fixes the width of the shown line, since each tick removes one
	 * character and adds one.
	 */
	private final String spacer;

	private final boolean hideWhenFar;
	private final boolean hideWhenSneaking;

	public ScrollQueue(Overscroll overscroll) {
		plugin = overscroll;
		queue = new HashMap<UUID, ArrayDeque<Character>>();
		previous = new HashMap<UUID, String>();
		attached = new HashMap<UUID, Hologram>();

		offset = plugin.getConfig().getInt("offset");
		hideWhenFar = plugin.getConfig().getBoolean("visibility.hide_when_far");
		hideWhenSneaking = plugin.getConfig().getBoolean("visibility.hide_when_sneaking");
		viewDistance = plugin.getConfig().getInt("visibility.view_distance");
		spaceSize = plugin.getConfig().getInt("length");

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < spaceSize; i++) {
			sb.append(' ');
		}
		spacer = sb.toString();

		// Players already online when the queue is built fire no join event, so they are
		// registered here.
		for (Player p : Bukkit.getOnlinePlayers()) {
			newEntry(p);
		}
		
	}
	
	public void dump() {
		queue.clear();
		previous.clear();
		for(Hologram hologram : attached.values()) {
			hologram.clearAllPlayerViews();
			HoloAPI.getManager().stopTracking(hologram);
			HoloAPI.getManager().clearFromFile(hologram);
		}
		attached.clear();
	}
	
	public void newEntry(Player player) {
		// A repeated call returns here, so a player never gets a second hologram.
		if (queue.containsKey(player.getUniqueId())) {
			return;
		}
		queue.put(player.getUniqueId(), new ArrayDeque<Character>(spaceSize));
		previous.put(player.getUniqueId(), spacer);
		
		// The hologram sits `offset` blocks above the eyes, matching the position updateTag uses.
		Hologram hologram = new HologramFactory(plugin).withLocation(player.getEyeLocation().add(0, offset, 0))
						.withText(new String[] {spacer}).build();
		// Keep the hologram out of HoloAPI's save file
		HoloAPI.getManager().clearFromFile(hologram);
		attached.put(player.getUniqueId(), hologram);
		
	}

	public synchronized void deleteEntry(Player player) {
		if (!queue.containsKey(player.getUniqueId())) {
			return;
		}
		queue.remove(player.getUniqueId());
		previous.remove(player.getUniqueId());
		
		Hologram hologram = attached.remove(player.getUniqueId());
		hologram.clearAllPlayerViews();
		HoloAPI.getManager().stopTracking(hologram);
		HoloAPI.getManager().clearFromFile(hologram);
	}

	private void clearEntry(Player player) {
		queue.remove(player.getUniqueId());
	}

	public synchronized void addMessage(Player player, String msg) {
		// Colour codes are stripped so every queued character is visible text.
		String message = ChatColor.stripColor(msg);
		char[] chars = message.toCharArray();
		ArrayDeque<Character> newChars = new ArrayDeque<Character>(message.length());
		for (char c : chars) {
			newChars.add(c);
		}

		ArrayDeque<Character> oldChars = queue.get(player.getUniqueId());
		if (oldChars == null) {
			return;
		}
		// Appends to what is still waiting plus a separating space; with "ab" queued and "hi"
		// added, the deque becomes "abhi ".
		ArrayDeque<Character> clone = new ArrayDeque<Character>(oldChars.size() + message.length() + 1);

		for (char c : oldChars) {
			clone.addLast(c);
		}
		for (char c : newChars) {
			clone.addLast(c);
		}

		clone.add(' ');

		clearEntry(player);
		queue.put(player.getUniqueId(), clone);

	}

	public synchronized void overwriteMessage(Player player, String msg) {
		// Players without an entry get none here, since they have no hologram.
		if (!queue.containsKey(player.getUniqueId())) {
			return;
		}
		String message = ChatColor.stripColor(msg);
		char[] chars = message.toCharArray();
		ArrayDeque<Character> newChars = new ArrayDeque<Character>(message.length());
		for (char c : chars) {
			newChars.addLast(c);
		}

		clearEntry(player);
		queue.put(player.getUniqueId(), newChars);
		// Resetting the shown text to blanks makes the new text scroll in on an empty line instead
		// of after the old visible text.
		previous.put(player.getUniqueId(), spacer);
		
	}

	public void clearMessage(Player player) {
		// Queues `length` spaces onto a blank line, so the line stays empty.
		overwriteMessage(player, spacer);
	}

	public void updateTag(Player player, Location to) {
		Hologram hologram = attached.get(player.getUniqueId());
		if (hologram == null) {
			return;
		}
		hologram.move(to.clone().add(0, player.getEyeHeight() + offset, 0));
	}

	public Runnable getRunnable() {
		return new ScrollRun();
	}

	public class ScrollRun implements Runnable {

		@Override
		public synchronized void run() {
			for (UUID uuid : queue.keySet()) {

				Player player = Bukkit.getPlayer(uuid);
				if (player == null) {
					continue;
				}
				// Sneaking hides the hologram from everyone and skips this player's shift, so
				// waiting characters and the shown text stay put until they stand.
				if (player.isSneaking() && hideWhenSneaking) {
					Hologram hologram = attached.get(player.getUniqueId());
					hologram.clearAllPlayerViews();
					continue;
				}

				String prev = previous.get(player.getUniqueId());

				// Shift the visible text one character left and append the next queued one
				char newChar = queue.get(player.getUniqueId()).peekFirst() == null ? ' ' : queue
						.get(player.getUniqueId()).removeFirst();
				String now = prev.substring(1) + newChar;

				Hologram hologram = attached.get(player.getUniqueId());
				
				hologram.updateLine(0, now);
				for (Player p : Bukkit.getOnlinePlayers()) {
					if (hideWhenFar) {
						// Squared distances are compared against the squared view distance; with
						// view_distance 16 the limit is 256. Distance runs from each viewer's eyes
						// to the hologram.
						if (p.getEyeLocation().distanceSquared(hologram.getDefaultLocation()) <= viewDistance * viewDistance) {
							hologram.show(p);
						} else {
							hologram.clear(p);
						}
					} else {
						hologram.show(p);
					}
				}

				// Stores the shifted text as the base for the next tick.
				previous.remove(player.getUniqueId());
				previous.put(player.getUniqueId(), now);
			}
		}

	}

}
