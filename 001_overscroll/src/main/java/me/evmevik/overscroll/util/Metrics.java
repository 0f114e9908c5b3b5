package me.evmevik.overscroll.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reports the plugin's use to a statistics server: the plugin's name, this server's id and the
 * number of players online. The settings file Metrics/config.properties in the plugins folder lets
 * the admin opt out, keeps the server id from start to start and names the report URL.
 *
 */
public class Metrics {

	/**
	 * Minutes between two reports
	 */
	private static final int PING_INTERVAL = 10;

	private final JavaPlugin plugin;
	private final boolean optOut;
	private final String serverId;
	private final URL url;

	/**
	 * Reads the settings file, creating it with a new server id when it is missing
	 * @param plugin The plugin whose use is reported
	 * @throws IOException When the settings cannot be read or written, or name no valid URL
	 */
	public Metrics(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
		File file = new File(plugin.getDataFolder().getParentFile(), "Metrics/config.properties");
		Properties settings = new Properties();
		if(file.isFile()){
			try(InputStream in = new FileInputStream(file)){
				settings.load(in);
			}
		}
		settings.putIfAbsent("opt-out", "false");
		settings.putIfAbsent("server-id", UUID.randomUUID().toString());
		settings.putIfAbsent("url", "http://localhost:8080/report");
		file.getParentFile().mkdirs();
		try(OutputStream out = new FileOutputStream(file)){
			settings.store(out, "Overscroll metrics");
		}
		this.optOut = Boolean.parseBoolean(settings.getProperty("opt-out"));
		this.serverId = settings.getProperty("server-id");
		this.url = new URL(settings.getProperty("url"));
	}

	/**
	 * Reports at once and then every few minutes, off the main thread, unless the admin opted out
	 */
	public void start(){
		if(optOut){
			return;
		}
		new Timer("Overscroll metrics", true).scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run(){
				try {
					report();
				} catch (IOException e) {
					// Tried again at the next report.
					plugin.getLogger().warning("Could not report metrics: " + e);
				}
			}
		}, 0, TimeUnit.MINUTES.toMillis(PING_INTERVAL));
	}

	private void report() throws IOException {
		String body = "plugin=" + URLEncoder.encode(plugin.getName(), "UTF-8") + "&server=" + serverId
				+ "&players=" + Bukkit.getOnlinePlayers().size();
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try(OutputStream out = connection.getOutputStream()){
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		int code = connection.getResponseCode();
		connection.disconnect();
		if(code >= 300){
			throw new IOException("the server answered " + code);
		}
	}

}
