/*
 * A listener with no handlers; its constructor ignores the plugin.
 */
package jalvimex;

import nos.eventengine.EventEngine;

import org.bukkit.event.Listener;

public class MainListener implements Listener {
    public MainListener(EventEngine plugin) {
    }
}
