// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.plugin;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public interface Plugin extends CommandExecutor, TabCompleter {
    String getName();
    Server getServer();
    default Logger getLogger() { return getServer().getLogger(); }
    default File getDataFolder() { return new File(getServer().getPluginsFolder(), getName()); }
    /**
     * By default this always reports enabled, whereas in Bukkit each plug-in reports its own
     * enabled state.
     */
    default boolean isEnabled() { return true; }
    default void onEnable() { }
    default void onDisable() { }
    @Override
    default boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    @Override
    default List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }
}
