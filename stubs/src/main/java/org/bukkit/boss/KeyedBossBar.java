// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.boss;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class KeyedBossBar extends BossBar implements Keyed {
    private final NamespacedKey key;

    public KeyedBossBar(NamespacedKey key, String title, BarColor color, BarStyle style, BarFlag... flags) {
        super(title, color, style, flags);
        this.key = key;
    }

    @Override
    public NamespacedKey getKey() { return key; }
}
