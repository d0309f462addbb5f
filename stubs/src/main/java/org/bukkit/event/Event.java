// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    protected Event() { this(false); }
    protected Event(boolean async) { this.async = async; }
    public String getEventName() { return getClass().getSimpleName(); }
    public final boolean isAsynchronous() { return async; }
}
