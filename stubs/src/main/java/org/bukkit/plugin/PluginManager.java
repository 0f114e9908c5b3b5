package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Stand-in for Bukkit's PluginManager: the installed plugins by name, and the registered event
 * handlers, which the server calls in priority order.
 */
public class PluginManager {

	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	/**
	 * Returns the installed plugin of that name
	 * @return The plugin, or null when it is not installed
	 */
	public Plugin getPlugin(String name){
		return plugins.get(name);
	}

	public void addPlugin(Plugin plugin){
		plugins.put(plugin.getName(), plugin);
	}

	public void registerEvents(Listener listener, Plugin plugin){
		for(Method method : listener.getClass().getDeclaredMethods()){
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if(annotation != null && method.getParameterTypes().length == 1){
				method.setAccessible(true);
				handlers.add(new Handler(listener, method, annotation));
			}
		}
		// A stable sort, so handlers of one priority keep the order they were registered in.
		handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
	}

	/**
	 * Hands the event to every handler that takes its type. A handler's exception is printed, as
	 * the server logs it, and the other handlers still run.
	 */
	public void callEvent(Object event){
		for(Handler handler : new ArrayList<Handler>(handlers)){
			if(handler.method.getParameterTypes()[0].isInstance(event)){
				try {
					handler.method.invoke(handler.listener, event);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static class Handler {

		private final Listener listener;
		private final Method method;
		private final EventHandler annotation;

		private Handler(Listener listener, Method method, EventHandler annotation){
			this.listener = listener;
			this.method = method;
			this.annotation = annotation;
		}

	}

}
