// Stand-in for Bukkit's PluginManager: calls each @EventHandler method whose parameter takes the event.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Consumer<Object>> handlers = new ArrayList<Consumer<Object>>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public handlers are found here; Bukkit also takes non-public ones declared in the
		// listener's class.
		for(Method method : listener.getClass().getMethods()) {
			if(method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(event -> {
					if(method.getParameterTypes()[0].isInstance(event)) {
						try {
							method.invoke(listener, event);
						}catch (ReflectiveOperationException e) {
							throw new IllegalStateException(e);
						}
					}
				});
			}
		}
	}

	public void callEvent(Object event) {
		handlers.forEach(handler -> handler.accept(event));
	}
}
