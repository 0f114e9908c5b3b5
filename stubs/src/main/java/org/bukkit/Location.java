package org.bukkit;

/**
 * Stand-in for Bukkit's Location: a point in the one world of the stand-in server.
 */
public class Location {

	private double x;
	private double y;
	private double z;

	public Location(double x, double y, double z){
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Moves this location by the given amounts
	 * @return This location
	 */
	public Location add(double x, double y, double z){
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	@Override
	public Location clone(){
		return new Location(x, y, z);
	}

	public double distanceSquared(Location other){
		double dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}

	@Override
	public String toString(){
		return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", x, y, z);
	}

}
