/*
 * Bukkit listener with no event handlers; the constructor ignores its plugin.
 */
package jalvimex;

import nos.eventengine.EventEngine;

import org.bukkit.event.Listener;

public class AbilityListener implements Listener {
    public AbilityListener(EventEngine plugin) {
    }
}
