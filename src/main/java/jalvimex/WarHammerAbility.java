/*
 * Holds no event handlers and no state, so registering it subscribes to nothing.
 */
package jalvimex;

import nos.eventengine.EventEngine;

import org.bukkit.event.Listener;

public class WarHammerAbility implements Listener {
    public WarHammerAbility(EventEngine plugin) {
    }
}
