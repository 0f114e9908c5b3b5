package org.bukkit.plugin;

/**
 * Stand-in for Bukkit's Plugin: a plugin installed on the server, known by its name.
 */
public interface Plugin {

	String getName();

}
