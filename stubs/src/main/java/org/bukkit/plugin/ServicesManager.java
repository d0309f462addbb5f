// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
    private final Map<Class<?>, Object> providers = new HashMap<>();

    /**
     * Last provider wins; Bukkit loads the highest priority.
     */
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) { providers.put(service, provider); }
    public void unregister(Class<?> service) { providers.remove(service); }
    public <T> T load(Class<T> service) { return service.cast(providers.get(service)); }
    public boolean isProvidedFor(Class<?> service) { return providers.containsKey(service); }
}
