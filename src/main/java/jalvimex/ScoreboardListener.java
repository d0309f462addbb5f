/*
 * A listener with no handlers; its constructor ignores the plugin.
 */
package jalvimex;

import nos.eventengine.EventEngine;

import org.bukkit.event.Listener;

public class ScoreboardListener implements Listener {
    public ScoreboardListener(EventEngine plugin) {
    }
}
