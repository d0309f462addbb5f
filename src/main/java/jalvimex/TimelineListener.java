/*
 * A listener with no handlers; its constructor ignores the plugin.
 */
package jalvimex;

import nos.eventengine.EventEngine;

import org.bukkit.event.Listener;

public class TimelineListener implements Listener {
    public TimelineListener(EventEngine plugin) {
    }
}
