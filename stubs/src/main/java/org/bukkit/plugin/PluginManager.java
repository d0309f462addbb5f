// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation, int order) { }

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<Plugin, Boolean> enabled = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    /** Stand-in helper: adds a loaded plug-in (the host's plug-in loader does this on a real server). */
    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName().toLowerCase(), plugin); }
    public Plugin getPlugin(String name) { return plugins.get(name.toLowerCase()); }
    public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }
    public boolean isPluginEnabled(String name) { Plugin p = getPlugin(name); return p != null && isPluginEnabled(p); }
    public boolean isPluginEnabled(Plugin plugin) { return Boolean.TRUE.equals(enabled.get(plugin)); }

    public void enablePlugin(Plugin plugin) {
        if (isPluginEnabled(plugin)) return;
        plugin.getLogger().info("Enabling " + plugin.getName());
        enabled.put(plugin, true);
        try {
            plugin.onEnable();
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (!isPluginEnabled(plugin)) return;
        plugin.getLogger().info("Disabling " + plugin.getName());
        try {
            plugin.onDisable();
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), t);
        }
        enabled.put(plugin, false);
        handlers.removeIf(h -> h.plugin == plugin);
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    /**
     * Registers listeners for any plug-in, enabled or not; Bukkit throws
     * IllegalPluginAccessException when the plug-in is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler annotation = m.getAnnotation(EventHandler.class);
            if (annotation == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, annotation, handlers.size()));
        }
    }

    public void callEvent(Event event) {
        List<Handler> list = new ArrayList<>(handlers);
        list.sort(Comparator.comparing((Handler h) -> h.annotation.priority()).thenComparingInt(Handler::order));
        // Handlers of plug-ins that were never enabled still run here, whereas Bukkit skips every
        // registration whose plug-in is not enabled.
        for (Handler h : list) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            if (h.annotation.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                h.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
