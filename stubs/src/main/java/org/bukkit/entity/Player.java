package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

/**
 * Stand-in for a player on the stand-in server: a name, the permissions given at join, a place and
 * a sneaking flag.
 */
public class Player {

	/** Height of a standing player's eyes above their feet. */
	private static final double EYE_HEIGHT = 1.62;

	private final String name;
	private final UUID uniqueId;
	private final Set<String> permissions;
	private Location location;
	private boolean sneaking;

	public Player(String name, Location location, String... permissions){
		this.name = name;
		this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
		this.location = location;
		this.permissions = new HashSet<String>(Arrays.asList(permissions));
	}

	public String getName(){
		return name;
	}

	public UUID getUniqueId(){
		return uniqueId;
	}

	public boolean hasPermission(String permission){
		return permissions.contains(permission);
	}

	public boolean isSneaking(){
		return sneaking;
	}

	public void setSneaking(boolean sneaking){
		this.sneaking = sneaking;
	}

	public void teleport(Location location){
		this.location = location;
	}

	public double getEyeHeight(){
		return EYE_HEIGHT;
	}

	/**
	 * Returns a new location at the player's eyes
	 * @return The eye location, which the caller may change
	 */
	public Location getEyeLocation(){
		return location.clone().add(0, EYE_HEIGHT, 0);
	}

}
