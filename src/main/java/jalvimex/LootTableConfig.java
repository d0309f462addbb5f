/*
 * Holds the YAML configuration for loottables.yml in the plugin data folder, copying the bundled
 * default there the first time the file is missing.
 */
package jalvimex;

import java.io.File;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LootTableConfig {
	private final EventEngine plugin;
	private FileConfiguration config;

	public LootTableConfig(EventEngine plugin) {
		this.plugin = plugin;
		// This load is replaced straight away by loadConfig, which first makes sure the file
		// exists.
		this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "loottables.yml"));
		loadConfig();
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void loadConfig() {
		File configFile = new File(plugin.getDataFolder(), "loottables.yml");

		if (!configFile.exists()) {
			plugin.saveResource("loottables.yml", false);
		}
		this.config = YamlConfiguration.loadConfiguration(configFile);
	}

	public void saveConfig() {
		try {
			config.save(new File(plugin.getDataFolder(), "loottables.yml"));
		} catch (Exception e) {
			plugin.getLogger().severe("Could not save config to loottables.yml");
			e.printStackTrace();
		}
	}

	/**
	 * Unlike loadConfig, this does not restore a deleted file from the bundled resource.
	 */
	public void reloadConfig() {
		this.config = YamlConfiguration
				.loadConfiguration(new File(plugin.getDataFolder(), "loottables.yml"));
	}
}
