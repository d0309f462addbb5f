/*
 * Bukkit listener with no handlers; both constructor arguments go unused.
 */
package jalvimex;

import nos.eventengine.EventEngine;

import org.bukkit.event.Listener;

public class DeathsListener implements Listener {
    public DeathsListener(EventEngine plugin, DeathsConfig config) {
    }
}
