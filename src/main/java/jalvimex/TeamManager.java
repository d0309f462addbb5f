/*
 * Keeps teams in memory in a map keyed by team name, beside a separate map of string properties.
 * It also holds a YAML configuration read from teams.yml in the plugin's data folder. reload
 * copies the bundled teams.yml when the file is missing and then loads it, refresh loads it
 * without that copy, and save writes it back and logs any failure. The team and property maps are
 * not filled from or written to that configuration here. Lookups by an unknown team name do
 * nothing or return an empty list or null.
 */
package jalvimex;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class TeamManager {
    private final EventEngine plugin;
    private final Map<String, String> properties = new HashMap<>();
    private final Map<String, Team> teams = new HashMap<>();

    private FileConfiguration config;

    public TeamManager(EventEngine plugin) {
        this.plugin = plugin;
        // If the file is missing, this first load yields an empty configuration; reload then
        // copies the default and loads again.
        config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "teams.yml"));
        reload();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void reload() {
        File dataFile = new File(this.plugin.getDataFolder(), "teams.yml");

        if (!dataFile.exists()) {
            plugin.saveResource("teams.yml", false);
        }

        config = YamlConfiguration.loadConfiguration(dataFile);
    }

    public void save() {
        try {
            config.save(new File(this.plugin.getDataFolder(), "teams.yml"));
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save config to teams.yml");
            e.printStackTrace();
        }
    }


    public void refresh() {
        config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "teams.yml"));
    }

    public void createTeam(String name, String leader) {
        // An existing team with the same name is replaced, and its members are lost.
        teams.put(name, new Team(this, name, leader));
    }

    /**
     * A linear scan over all teams. If a UUID sits in several teams, the name returned depends on
     * HashMap iteration order. Returns null when no team holds the UUID.
     */
    public String getTeamOf(String uuid) {
        for (Map.Entry<String, Team> entry : teams.entrySet()) {
            if (entry.getValue().getMembers().contains(uuid)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public List<String> getMembers(String teamName) {
        Team team = teams.get(teamName);
        if (team != null) {
            return team.getMembers();
        } else {
            // The empty list cannot be modified, unlike a real team's live member list.
            return Collections.emptyList();
        }
    }

    public void addMember(String uuid, String teamName) {
        Team team = teams.get(teamName);
        if (team != null) {
            team.addMember(uuid);
        }
    }

    public void removeMember(String uuid, String teamName) {
        Team team = teams.get(teamName);
        if (team != null) {
            team.removeMember(uuid);
        }
    }

    public String getLeader(String teamName) {
        Team team = teams.get(teamName);
        if (team != null) {
            return team.getLeader();
        } else {
            return null;
        }
    }


    /**
     * Returns the live map, so removals by callers affect this manager.
     */
    public Map<String, Team> getTeams() {
        return teams;
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public void removeProperty(String key) {
        properties.remove(key);
    }

    public boolean hasTeam(String team) {
        return teams.containsKey(team);
    }

    public void removeTeam(String team) {
        teams.remove(team);
    }
}
