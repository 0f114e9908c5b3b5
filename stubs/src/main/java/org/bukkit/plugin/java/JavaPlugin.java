package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's JavaPlugin: a plugin loaded from a jar, with a data folder that holds its
 * config.yml, whose defaults are the jar's own config.yml.
 */
public abstract class JavaPlugin implements Plugin {

	private String name;
	private File dataFolder;
	private FileConfiguration config;

	/**
	 * Called by the server when it loads the plugin, before onEnable
	 */
	public final void init(String name, File dataFolder){
		this.name = name;
		this.dataFolder = dataFolder;
	}

	public void onEnable(){}

	public void onDisable(){}

	@Override
	public String getName(){
		return name;
	}

	public File getDataFolder(){
		return dataFolder;
	}

	public Logger getLogger(){
		return Logger.getLogger(name);
	}

	public FileConfiguration getConfig(){
		if(config == null){
			File file = new File(dataFolder, "config.yml");
			try(InputStream values = file.isFile() ? new FileInputStream(file) : null;
					InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")){
				config = new FileConfiguration(values, defaults);
			} catch (IOException e) {
				throw new IllegalStateException("Could not read " + file, e);
			}
		}
		return config;
	}

	public void saveConfig(){
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			getLogger().severe("Could not save config.yml: " + e);
		}
	}

}
