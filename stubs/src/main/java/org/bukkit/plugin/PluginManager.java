// Stand-in for the Bukkit API: hands each event to the @EventHandler methods that take it.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	/**
	 * Unlike Bukkit, whose callEvent returns nothing, this stub returns the event and ignores
	 * priority and ignoreCancelled.
	 */
	public <T extends Event> T callEvent(T event) {
		handlers.forEach((method, listener) -> {
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(listener, event);
				} catch (ReflectiveOperationException e) {
					Logger.getLogger("Server").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + method.getName(), e);
				}
			}
		});
		return event;
	}
}
