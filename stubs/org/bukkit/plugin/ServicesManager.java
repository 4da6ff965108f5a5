// Stand-in for Bukkit's org.bukkit.plugin.ServicesManager: one provider per service class.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();

	/**
	 * Re-registering replaces; Bukkit keeps several providers ranked by priority.
	 */
	public <T> void register(Class<T> service, T provider, Plugin plugin) { services.put(service, new RegisteredServiceProvider<>(provider, plugin)); }

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return (RegisteredServiceProvider<T>) services.get(service); }

	public void unregisterAll(Plugin plugin) { services.values().removeIf(r -> r.getPlugin() == plugin); }
}
