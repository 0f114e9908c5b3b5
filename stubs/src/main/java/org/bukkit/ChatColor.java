package org.bukkit;

import java.util.regex.Pattern;

/**
 * Stand-in for Bukkit's ChatColor: only the stripping of colour and format codes.
 */
public final class ChatColor {

	private static final Pattern CODE = Pattern.compile("(?i)\u00A7[0-9A-FK-OR]");

	private ChatColor(){}

	public static String stripColor(String input){
		return input == null ? null : CODE.matcher(input).replaceAll("");
	}

}
