// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BanList {
    public enum Type { NAME, IP }

    private final Map<String, BanEntry> entries = new LinkedHashMap<>();

    private BanEntry live(String target) {
        BanEntry entry = entries.get(target.toLowerCase());
        if (entry != null && entry.getExpiration() != null && entry.getExpiration().before(new Date())) {
            entries.remove(target.toLowerCase());
            return null;
        }
        return entry;
    }

    public BanEntry addBan(String target, String reason, Date expires, String source) {
        BanEntry entry = new BanEntry(target, reason, expires, source);
        entries.put(target.toLowerCase(), entry);
        return entry;
    }
    public BanEntry getBanEntry(String target) { return live(target); }
    public boolean isBanned(String target) { return live(target) != null; }
    public void pardon(String target) { entries.remove(target.toLowerCase()); }
    public Set<BanEntry> getBanEntries() {
        Set<BanEntry> set = new HashSet<>();
        for (String key : new HashSet<>(entries.keySet())) if (live(key) != null) set.add(entries.get(key));
        return set;
    }
}
