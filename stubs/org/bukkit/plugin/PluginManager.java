// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: known plug-ins, enabling/disabling, and @EventHandler dispatch.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	/** One registered @EventHandler method. */
	public record Handler(Plugin plugin, Listener listener, Method method, boolean ignoreCancelled) {}

	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Set<Plugin> enabled = new HashSet<>();
	private final List<Handler> handlers = new ArrayList<>();
	private final Consumer<Throwable> errors;

	public PluginManager(Consumer<Throwable> errors) { this.errors = errors; }

	public Plugin getPlugin(String name) { return plugins.get(name); }
	public List<Plugin> getPlugins() { return new ArrayList<>(plugins.values()); }
	public boolean isPluginEnabled(Plugin p) { return enabled.contains(p); }

	/**
	 * Bukkit refuses a disabled plug-in and scans only the class's own and public methods; this
	 * walks every superclass and silently skips bad signatures.
	 */
	public void registerEvents(Listener l, Plugin p) {
		for (Class<?> c = l.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				EventHandler a = m.getAnnotation(EventHandler.class);
				if (a == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
				m.setAccessible(true);
				handlers.add(new Handler(p, l, m, a.ignoreCancelled()));
			}
		}
	}

	/** Calls, in registration order, every handler registered when the call starts whose parameter takes this event. */
	public void callEvent(Event e) {
		for (Handler h : new ArrayList<>(handlers)) {
			// EventPriority is ignored; Bukkit runs handlers by priority, not by registration
			// order.
			if (!h.method.getParameterTypes()[0].isInstance(e) || h.ignoreCancelled && e.isCancelled()) continue;
			try {
				h.method.invoke(h.listener, e);
			} catch (InvocationTargetException ex) {
				errors.accept(ex.getCause());
			} catch (IllegalAccessException ex) {
				errors.accept(ex);
			}
		}
	}

	/** Host side: used by HandlerList. */
	public void unregister(Predicate<Handler> which) { handlers.removeIf(which); }

	/** Host side: adds a plug-in and enables it. */
	public void enablePlugin(Plugin p) {
		plugins.put(p.getName(), p);
		if (!enabled.add(p)) return;
		try { p.onEnable(); } catch (Throwable t) { errors.accept(t); }
	}

	public void disablePlugin(Plugin p) {
		if (!enabled.remove(p)) return;
		try { p.onDisable(); } catch (Throwable t) { errors.accept(t); }
		Bukkit.getScheduler().cancelTasks(p);
		Bukkit.getServicesManager().unregisterAll(p);
		handlers.removeIf(h -> h.plugin == p);
	}
}
