/*
 * Registers server boss bars under plain string names and lets callers change, show, hide and
 * remove them by that name. Each name is turned into a NamespacedKey owned by the EventEngine
 * plugin and stored in a static map. Every other method finds the bar through that map and
 * Bukkit's keyed boss bar registry, and does nothing when the name was never created or has been
 * removed. Progress is given as a percentage and scaled to the 0–1 range Bukkit uses.
 */
package jalvimex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class BossBarManager {

    /**
     * Maps each caller-supplied name to the key its bar was registered under; an entry exists only
     * from createBossBar until removeBossBars for that name.
     */
    private static final HashMap<String, NamespacedKey> bossBarKeys = new HashMap<>();

    public static void createBossBar(final String barKey, final String title, final BarColor color, final BarStyle style, final double progress, final BarFlag... flags) {
        NamespacedKey key = createKey(barKey);
        // The name must be in the map before setBarProgress runs, because that method finds the
        // bar through getBossBar and would skip it otherwise.
        bossBarKeys.put(barKey, key);
        Bukkit.createBossBar(key, title, color, style, flags);
        setBarProgress(barKey, progress);
    }

    /**
     * The name itself becomes the visible title.
     */
    public static void createBossBar(final String barKey, final BarColor color, final BarStyle style, final double progress, final BarFlag... flags) {
        createBossBar(barKey, barKey, color, style, progress, flags);
    }
    
    public static void createBossBar(final String barKey, final BarColor color, final BarStyle style, final double progress) {
        // With no flags given, the bar is created with boss music turned on.
        createBossBar(barKey, color, style, progress, BarFlag.PLAY_BOSS_MUSIC);
    }

    public static void addBarsToPlayer(final Player player, final String... barKeys) {
        addPlayersToBars(barKeys, player);
    }

    public static void addPlayersToBar(final String barKey, final Player... players) {
        BossBar bossBar = getBossBar(barKey);
        if (bossBar == null) return;
        for (Player player : players) {
            bossBar.addPlayer(player);
        }
    }

    public static void addPlayersToBars(final String[] barKeys, final Player... players) {
        for (String barKey : barKeys) {
            addPlayersToBar(barKey, players);
        }
    }

    public static void addBarsToPlayers(final List<Player> players, final String... barKeys) {
        for (Player player : players) {
            addBarsToPlayer(player, barKeys);
        }
    }

    public static void addBarsToOnlinePlayers(final String... barKeys) {
        // Shows each named bar to the players online at the moment of the call; players who join
        // later are not added.
        addBarsToPlayers((List<Player>) Bukkit.getOnlinePlayers(), barKeys);
    }


    public static void removeBarsFromPlayer(final Player player, final String... barKeys) {
        removePlayersFromBars(barKeys, player);
    }

    public static void removePlayersFromBar(final String barKey, final Player... players) {
        BossBar bossBar = getBossBar(barKey);
        if (bossBar == null) return;
        for (Player player : players) {
            bossBar.removePlayer(player);
        }
    }

    public static void removePlayersFromBars(final String[] barKeys, final Player... players) {
        for (String barKey : barKeys) {
            removePlayersFromBar(barKey, players);
        }
    }

    public static void removeBarsFromPlayers(final List<Player> players, final String... barKeys) {
        for (Player player : players) {
            removeBarsFromPlayer(player, barKeys);
        }
    }

    public static void removeBarsFromOnlinePlayers(final String... barKeys) {
        removeBarsFromPlayers((List<Player>) Bukkit.getOnlinePlayers(), barKeys);
    }


    /**
     * Returns null for a name that was never created or has been removed, and every setter and
     * add/remove method treats that as nothing to do.
     */
    public static BossBar getBossBar(final String barKey) {
        if (bossBarKeys.containsKey(barKey)) {
            NamespacedKey key = bossBarKeys.get(barKey);
            return Bukkit.getBossBar(key);
        }
        return null;
    }

    public static void removeBossBars(final String... barKeys) {
        // Players are taken off the bars first, while the names can still be looked up, and only
        // then are the registry entry and map entry dropped.
        removeBarsFromOnlinePlayers(barKeys);

        for (String barKey : barKeys) {
            if (bossBarKeys.containsKey(barKey)) {
                NamespacedKey key = bossBarKeys.get(barKey);
                Bukkit.removeBossBar(key);
                bossBarKeys.remove(barKey);
            }
        }
    }

    public static void removeAllBossBars() {
        // The key set is copied because removeBossBars deletes map entries, and iterating the live
        // key set while it changes would fail.
        HashSet<String> barKeys = new HashSet<>(bossBarKeys.keySet());
        barKeys.forEach(barKey -> removeBossBars(barKey));
    }

    public static void setBarTitle(final String barKey, final String title) {
        BossBar bossBar = getBossBar(barKey);
        if (bossBar != null) {
            bossBar.setTitle(title);
        }
    }

    public static void setBarColor(final String barKey, final BarColor color) {
        BossBar bossBar = getBossBar(barKey);
        if (bossBar != null) {
            bossBar.setColor(color);
        }
    }

    public static void setBarStyle(final String barKey, final BarStyle style) {
        BossBar bossBar = getBossBar(barKey);
        if (bossBar != null) {
            bossBar.setStyle(style);
        }
    }

    /**
     * Progress is a percentage, so 50 becomes 0.5.
     */
    public static void setBarProgress(final String barKey, final double progress) {
        BossBar bar = getBossBar(barKey);
        if (bar != null) {
            bar.setProgress(clampProgress(progress));
        }
    }

    public static void addBarFlags(final String barKey, final BarFlag... flags) {
        BossBar bossBar = getBossBar(barKey);
        if (bossBar == null) return;
        for (BarFlag flag : flags) {
            bossBar.addFlag(flag);
        }
    }

    public static void removeBarFlags(final String barKey, final BarFlag... flags) {
        BossBar bossBar = getBossBar(barKey);
        if (bossBar == null) return;
        for (BarFlag flag : flags) {
            bossBar.removeFlag(flag);
        }
    }

    /**
     * Scales a percentage to a fraction and pins it to 0–1: 25 gives 0.25, 150 gives 1.0 and -10
     * gives 0.0.
     */
    private static double clampProgress(final double input) {
        double maxValue = 100.0;

        double value = input / maxValue;

        if (value < 0.0) {
            return 0.0;
        }

        if (value > 1.0) {
            return 1.0;
        }

        return value;
    }

    private static NamespacedKey createKey(final String barKey) {
        return new NamespacedKey(EventEngine.instance, sanitizeKey(barKey));
    }

    /**
     * Keeps only ASCII digits and letters and drops every other character, so "Boss Bar_1" becomes
     * "BossBar1".
     */
    private static String sanitizeKey(final String barKey) {
        StringBuilder sb = new StringBuilder();
        for (char c : barKey.toCharArray()) {
            if ((c > 47 && c < 58) || (c > 64 && c < 91) || (c > 96 && c < 123)) {
                sb.append(c);
            }
        }

        return sb.toString();
    }
}
