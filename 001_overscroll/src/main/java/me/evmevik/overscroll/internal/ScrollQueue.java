package me.evmevik.overscroll.internal;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.evmevik.overscroll.Overscroll;
import me.evmevik.overscroll.holograms.ScrollHologram;
import me.evmevik.overscroll.hooks.ScrollHoloCreator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Core class for managing all the scrolling messages.
 *
 */
public class ScrollQueue {
	
	private Overscroll plugin;
	/**
	 * Holds the pending characters, displayed text and hologram for each player. newEntry and
	 * deleteEntry add and remove a key in all three maps together.
	 */
	private Map<UUID, Deque<Character>> queue;
	private Map<UUID, String> previous;
	private Map<UUID, ScrollHologram> attached;
	
	private final int offset;
	private final int spaceSize;
	/**
	 * A blank window made of length spaces. The shown text always keeps this width, and ScrollRun
	 * needs it to be non-empty, so length must be at least 1.
	 */
	private final String spacer;
	private final boolean hideWhenSneaking;
	
	/**
	 * Initializes the queue with a given plugin instance
	 * @param overscroll Plugin instance
	 */
	public ScrollQueue(Overscroll overscroll){
		this.plugin = overscroll;
		this.queue = new HashMap<UUID, Deque<Character>>();
		this.previous = new HashMap<UUID, String>();
		this.attached = new HashMap<UUID, ScrollHologram>();
		this.offset = plugin.getConfig().getInt("offset");
		this.spaceSize = plugin.getConfig().getInt("length");
		this.hideWhenSneaking = plugin.getConfig().getBoolean("visibility.hide_when_sneaking");
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < spaceSize; i++){
			sb.append(' ');
		}
		this.spacer = sb.toString();
		// Players already online get entries here, since no join event fires for them.
		for(Player p : Bukkit.getOnlinePlayers()){
			this.newEntry(p);
		}
	}
	
	/**
	 * Cleans up all the messages in the queue
	 */
	public void dump(){
		queue.clear();
		previous.clear();
		for(ScrollHologram hologram : attached.values()){
			hologram.delete();
		}
		attached.clear();
	}
	
	/**
	 * Creates a new entry for the player in all the hash maps
	 * @param player The player for which the maps should be modified
	 */
	public void newEntry(Player player){
		// Repeated calls are ignored, so a second hologram is never spawned.
		if(queue.containsKey(player.getUniqueId())){
			return;
		}
		queue.put(player.getUniqueId(), new ArrayDeque<Character>(spaceSize));
		previous.put(player.getUniqueId(), spacer);
		ScrollHologram hologram = ScrollHoloCreator.create(player.getEyeLocation().add(0, offset, 0), spacer);
		attached.put(player.getUniqueId(), hologram);
	}
	
	/**
	 * Deletes the player from all the hashmaps in the plugin
	 * @param player The player to be deleted from the hashmaps
	 */
	public void deleteEntry(Player player){
		if(!queue.containsKey(player.getUniqueId())){
			return;
		}
		queue.remove(player.getUniqueId());
		previous.remove(player.getUniqueId());
		ScrollHologram hologram = attached.remove(player.getUniqueId());
		hologram.delete();
	}
	
	/**
	 * Adds a new message to the scrolling message queue
	 * @param player The user who sent the message
	 * @param msg The message the user sent
	 */
	public void add(Player player, String msg){
		// Colors are stripped because the text is fed out one character at a time.
		String message = ChatColor.stripColor(msg);
		Deque<Character> chars = queue.get(player.getUniqueId());
		// Players without an entry, such as those who joined lacking overscroll.scroll, are
		// ignored.
		if(chars == null){
			return;
		}
		for(char c : message.toCharArray()){
			chars.addLast(c);
		}
		// Separates this message from the next one.
		chars.add(' ');
	}
	
	/**
	 * Clears the existing message and adds new one
	 * @param player The user whose list should be added to
	 * @param msg The message the user sent
	 */
	public void overwrite(Player player, String msg){
		// Players without an entry are ignored, as in add, so no entry is made without a hologram.
		if(!queue.containsKey(player.getUniqueId())){
			return;
		}
		String message = ChatColor.stripColor(msg);
		char[] chars = message.toCharArray();
		// Replaces the deque, dropping any pending characters, and blanks the window so the new
		// text enters from empty.
		Deque<Character> newChars = new ArrayDeque<Character>(message.length());
		for(char c : chars){
			newChars.addLast(c);
		}
		queue.put(player.getUniqueId(), newChars);
		previous.put(player.getUniqueId(), spacer);
	}
	
	/**
	 * Clears the player's message queue 
	 * @param player The user whose queue should be cleared
	 */
	public void clear(Player player){
		overwrite(player, spacer);
	}
	
	/**
	 * Teleports the hologram of a player to the player's new position on move
	 * @param player The player whose hologram should be updated
	 * @param to The position the player moves to
	 */
	public void update(Player player, Location to){
		ScrollHologram hologram = attached.get(player.getUniqueId());
		if(hologram == null){
			return;
		}
		hologram.move(to.clone().add(0, player.getEyeHeight() + offset, 0));
	}
	
	/**
	 * Returns the class that runs the task for scrolling messages
	 * @return Runnable class for scrolling the messages
	 */
	public Runnable getRunnable(){
		return new ScrollRun();
	}
	
	/**
	 * Class that runs a task to scroll all the messages for each player
	 *
	 */
	public class ScrollRun implements Runnable {
		
		@Override
		public void run(){
			for(Map.Entry<UUID, Deque<Character>> entry : queue.entrySet()){
				UUID uuid = entry.getKey();
				Deque<Character> charDeque = entry.getValue();
				Player player = Bukkit.getPlayer(uuid);
				if(player == null){
					continue;
				}
				ScrollHologram hologram = attached.get(uuid);
				// Sneaking hides the hologram and freezes the scroll; queued characters wait until
				// sneaking stops.
				if(hideWhenSneaking && player.isSneaking()){
					hologram.hide();
					continue;
				}
				String prev = previous.get(uuid);
				char newChar;
				// An empty queue feeds spaces, so the last text scrolls out.
				if(charDeque.peekFirst() == null){
					newChar = ' ';
				} else {
					newChar = charDeque.removeFirst();
				}
				// Shifts left by one and appends. With a width of 5, "  hel" plus 'l' gives
				// " hell".
				String now = prev.substring(1)+newChar;
		        hologram.change(now);
		        hologram.show();
		        previous.put(player.getUniqueId(), now);
			}
		}
		
	}

}
