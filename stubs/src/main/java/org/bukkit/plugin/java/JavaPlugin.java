// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    /** Stand-in helper: what the host's plug-in loader does with plugin.yml before enabling. */
    @SuppressWarnings("unchecked")
    public final void init(Server server, Map<String, Object> description, File dataFolder) {
        this.server = server;
        this.name = String.valueOf(description.get("name"));
        this.dataFolder = dataFolder;
        this.logger = server.createLogger(name);
        Object cmds = description.get("commands");
        if (cmds instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                Map<String, Object> spec = e.getValue() instanceof Map<?, ?> m ? (Map<String, Object>) m : Map.of();
                Object aliases = spec.get("aliases");
                List<String> list = aliases instanceof List<?> l ? (List<String>) l : aliases == null ? List.of() : List.of(String.valueOf(aliases));
                PluginCommand command = new PluginCommand(String.valueOf(e.getKey()), list, this);
                if (spec.get("usage") != null) command.setUsage(String.valueOf(spec.get("usage")));
                if (spec.get("description") != null) command.setDescription(String.valueOf(spec.get("description")));
                if (spec.get("permission") != null) command.setPermission(String.valueOf(spec.get("permission")));
                commands.put(command.getName(), command);
            }
        }
    }

    /**
     * Takes the first loaded plug-in that is an instance of the type, by scanning the plug-in
     * manager; Bukkit finds the plug-in through the class's plug-in class loader instead.
     */
    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) if (type.isInstance(p)) return type.cast(p);
        throw new IllegalStateException(type + " is not loaded");
    }

    @Override
    public String getName() { return name; }
    @Override
    public Server getServer() { return server; }
    @Override
    public Logger getLogger() { return logger; }
    @Override
    public File getDataFolder() { return dataFolder; }
    @Override
    public boolean isEnabled() { return server.getPluginManager().isPluginEnabled(this); }
    /**
     * Only an exact lower-cased command name is matched here, so aliases give null, whereas Bukkit
     * resolves the name through the server's command map, where aliases and the plug-in-prefixed
     * form also match.
     */
    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }
    /** Stand-in helper: the commands plugin.yml declares. */
    public Map<String, PluginCommand> getCommands() { return commands; }

    public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(filename); }

    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        resourcePath = resourcePath.replace('\\', '/');
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            File out = new File(dataFolder, resourcePath);
            out.getParentFile().mkdirs();
            if (out.exists() && !replace) {
                logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
                return;
            }
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + resourcePath + ": " + e);
        }
    }
}
