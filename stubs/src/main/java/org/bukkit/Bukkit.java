// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** Static access to the one running stand-in server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() { }

    public static Server getServer() { return server; }
    /** Stand-in: a test may boot a fresh server, so the server can be replaced. */
    public static void setServer(Server s) { server = s; }

    public static Logger getLogger() { return server.getLogger(); }
    public static String getBukkitVersion() { return server.getBukkitVersion(); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static ServicesManager getServicesManager() { return server.getServicesManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }
    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
    public static boolean dispatchCommand(CommandSender sender, String commandLine) { return server.dispatchCommand(sender, commandLine); }
    public static int getPort() { return server.getPort(); }

    public static List<World> getWorlds() { return server.getWorlds(); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static Entity getEntity(UUID id) { return server.getEntity(id); }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
    public static OfflinePlayer[] getOfflinePlayers() { return server.getOfflinePlayers(); }
    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }

    public static BanList getBanList(BanList.Type type) { return server.getBanList(type); }
    public static Set<OfflinePlayer> getBannedPlayers() { return server.getBannedPlayers(); }
    public static boolean hasWhitelist() { return server.hasWhitelist(); }
    public static void setWhitelist(boolean value) { server.setWhitelist(value); }
    public static Set<OfflinePlayer> getWhitelistedPlayers() { return server.getWhitelistedPlayers(); }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) { return server.createInventory(holder, size, title); }
    public static KeyedBossBar createBossBar(NamespacedKey key, String title, BarColor color, BarStyle style, BarFlag... flags) { return server.createBossBar(key, title, color, style, flags); }
    public static KeyedBossBar getBossBar(NamespacedKey key) { return server.getBossBar(key); }
    public static Iterator<KeyedBossBar> getBossBars() { return server.getBossBars(); }
    public static boolean removeBossBar(NamespacedKey key) { return server.removeBossBar(key); }
    public static boolean addRecipe(Recipe recipe) { return server.addRecipe(recipe); }
}
