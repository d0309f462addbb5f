/*
 * Bukkit listener without any handlers; the constructor ignores its plugin.
 */
package jalvimex;

import nos.eventengine.EventEngine;

import org.bukkit.event.Listener;

public class ItemListener implements Listener {
    public ItemListener(EventEngine plugin) {
    }
}
