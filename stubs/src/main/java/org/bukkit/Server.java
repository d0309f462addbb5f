// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/** The stand-in server: players, worlds, plug-ins, tasks and the server-wide lists, all in memory. */
public class Server {
    /** Where everything the server, its plug-ins and its players print goes. */
    public static Consumer<String> out = System.out::println;

    private final File pluginsFolder;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> online = new ArrayList<>();
    private final Map<UUID, OfflinePlayer> known = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private long currentTick;
    private final BukkitScheduler scheduler = new BukkitScheduler(() -> currentTick);
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<NamespacedKey, KeyedBossBar> bossBars = new LinkedHashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final Map<BanList.Type, BanList> banLists = new EnumMap<>(BanList.Type.class);
    private final Set<UUID> ops = new HashSet<>(), whitelist = new HashSet<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private boolean whitelistEnabled;
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Logger logger = createLogger("Minecraft");

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        for (World.Environment env : World.Environment.values()) {
            String name = env == World.Environment.NORMAL ? "world" : env == World.Environment.NETHER ? "world_nether" : "world_the_end";
            worlds.put(name, new World(this, name, env));
        }
        for (BanList.Type type : BanList.Type.values()) banLists.put(type, new BanList());
    }

    /** Stand-in helper: a logger that prints "[LEVEL] message" (and a stack trace if given) through {@link #out}. */
    public Logger createLogger(String name) {
        Logger log = Logger.getAnonymousLogger();
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                out.accept("[" + r.getLevel().getName() + "] " + r.getMessage());
                if (r.getThrown() != null) {
                    StringWriter w = new StringWriter();
                    r.getThrown().printStackTrace(new PrintWriter(w));
                    out.accept(w.toString().stripTrailing());
                }
            }
            @Override
            public void flush() { }
            @Override
            public void close() { }
        });
        return log;
    }

    public Logger getLogger() { return logger; }
    public File getPluginsFolder() { return pluginsFolder; }
    public File getWorldContainer() { return pluginsFolder.getAbsoluteFile().getParentFile(); }
    /**
     * Name, version strings and port are fixed values here; a real server reports its own
     * implementation and version and takes the port from its server properties.
     */
    public String getName() { return "StandIn"; }
    public String getVersion() { return "stand-in (MC: 1.20.1)"; }
    public String getBukkitVersion() { return "1.20.1-R0.1-SNAPSHOT"; }
    public int getPort() { return 25565; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    public ConsoleCommandSender getConsoleSender() { return console; }

    /** Stand-in helper: advances one tick and runs the tasks due. */
    public void tick() { currentTick++; runDueTasks(); }
    /** Stand-in helper: runs the tasks due now without advancing the clock. */
    public void runDueTasks() { scheduler.runDueTasks(); }
    public long getCurrentTick() { return currentTick; }

    // Worlds and entities
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    public World getWorld(String name) { return worlds.get(name); }
    public Entity getEntity(UUID id) {
        for (World w : worlds.values()) for (Entity e : w.getEntities()) if (e.getUniqueId().equals(id)) return e;
        return null;
    }

    // Players
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(online); }
    public Player getPlayerExact(String name) {
        for (Player p : online) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) return found;
        for (Player p : online) {
            if (p.getName().toLowerCase().startsWith(name.toLowerCase()) && (found == null || p.getName().length() < found.getName().length())) found = p;
        }
        return found;
    }
    public Player getPlayer(UUID id) {
        for (Player p : online) if (p.getUniqueId().equals(id)) return p;
        return null;
    }
    public OfflinePlayer getOfflinePlayer(String name) {
        for (OfflinePlayer p : known.values()) if (name.equalsIgnoreCase(p.getName())) return p;
        // A name never seen before gets an id hashed from its bytes in the platform's default
        // charset, with no account lookup; a real server looks the profile up in online mode and
        // encodes the name as UTF-8 in offline mode.
        return offline(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
    }
    public OfflinePlayer getOfflinePlayer(UUID id) { return known.containsKey(id) ? known.get(id) : offline(id, null); }
    public OfflinePlayer[] getOfflinePlayers() { return known.values().toArray(new OfflinePlayer[0]); }
    /** Stand-in helper: the player that has joined with this id before, or null. */
    public OfflinePlayer getKnownPlayer(UUID id) { return known.get(id); }

    private static OfflinePlayer offline(UUID id, String name) {
        return new OfflinePlayer() {
            @Override
            public String getName() { return name; }
            @Override
            public UUID getUniqueId() { return id; }
        };
    }

    /** Stand-in helper: a player joins (as op if asked); null when a ban or the whitelist turns it away. */
    public Player join(String name, boolean op) {
        OfflinePlayer before = getOfflinePlayer(name);
        // A player whose saved data file has been deleted while offline joins afresh, as on the host.
        Player player = before instanceof Player p && (p.isOnline() || new File(getWorlds().get(0).getWorldFolder(), "playerdata/" + p.getUniqueId() + ".dat").exists())
                ? p : new Player(this, name, getWorlds().get(0).getSpawnLocation());
        if (op) player.setOp(true);
        BanEntry ban = banLists.get(BanList.Type.NAME).getBanEntry(name);
        if (ban == null) ban = banLists.get(BanList.Type.IP).getBanEntry(player.getAddress().getAddress().getHostAddress());
        if (ban != null || (whitelistEnabled && !player.isWhitelisted() && !player.isOp())) {
            logger.info(name + " lost connection: " + (ban != null ? "You are banned from this server! Reason: " + ban.getReason() : "You are not whitelisted on this server!"));
            return null;
        }
        known.put(player.getUniqueId(), player);
        player.setOnline(true);
        online.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) broadcastMessage(event.getJoinMessage());
        return player;
    }

    /** Stand-in helper: a player leaves (quit or kick). */
    public void removePlayer(Player player) {
        if (!online.contains(player)) return;
        player.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(player, "§e" + player.getName() + " left the game");
        pluginManager.callEvent(event);
        online.remove(player);
        player.setOnline(false);
        // The host saves a leaving player's data and advancements in the main world's folder.
        for (String saved : new String[] {"playerdata/" + player.getUniqueId() + ".dat", "advancements/" + player.getUniqueId() + ".json"}) {
            File file = new File(getWorlds().get(0).getWorldFolder(), saved);
            file.getParentFile().mkdirs();
            try { file.createNewFile(); } catch (java.io.IOException e) { logger.warning("Could not save " + file); }
        }
        for (KeyedBossBar bar : bossBars.values()) bar.removePlayer(player);
        if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) broadcastMessage(event.getQuitMessage());
    }

    public int broadcastMessage(String message) {
        for (Player p : online) p.sendMessage(message);
        console.sendMessage(message);
        return online.size();
    }

    // Permissions, bans, whitelist
    /** Stand-in helper: the ids of the operators. */
    public Set<UUID> getOpIds() { return ops; }
    /** Stand-in helper: the ids on the whitelist. */
    public Set<UUID> getWhitelistIds() { return whitelist; }
    /** Stand-in helper: true when plugin.yml gives this permission to everyone ("default: true"). */
    public boolean isPermissionDefault(String permission) { return defaultPermissions.contains(permission.toLowerCase()); }
    public BanList getBanList(BanList.Type type) { return banLists.get(type); }
    public Set<OfflinePlayer> getBannedPlayers() {
        Set<OfflinePlayer> set = new HashSet<>();
        for (BanEntry e : banLists.get(BanList.Type.NAME).getBanEntries()) set.add(getOfflinePlayer(e.getTarget()));
        return set;
    }
    public boolean hasWhitelist() { return whitelistEnabled; }
    public void setWhitelist(boolean value) { whitelistEnabled = value; }
    public Set<OfflinePlayer> getWhitelistedPlayers() {
        Set<OfflinePlayer> set = new HashSet<>();
        for (UUID id : whitelist) set.add(getOfflinePlayer(id));
        return set;
    }

    // Inventories, boss bars, recipes
    public Inventory createInventory(InventoryHolder holder, int size, String title) { return new Inventory(holder, size, title); }

    public KeyedBossBar createBossBar(NamespacedKey key, String title, BarColor color, BarStyle style, BarFlag... flags) {
        if (bossBars.containsKey(key)) throw new IllegalArgumentException("A boss bar with the key " + key + " already exists");
        KeyedBossBar bar = new KeyedBossBar(key, title, color, style, flags);
        bossBars.put(key, bar);
        return bar;
    }
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) { return new BossBar(title, color, style, flags); }
    public KeyedBossBar getBossBar(NamespacedKey key) { return bossBars.get(key); }
    public Iterator<KeyedBossBar> getBossBars() { return new ArrayList<>(bossBars.values()).iterator(); }
    public boolean removeBossBar(NamespacedKey key) {
        KeyedBossBar bar = bossBars.remove(key);
        if (bar != null) bar.removeAll();
        return bar != null;
    }

    public boolean addRecipe(Recipe recipe) { return recipe != null && recipes.add(recipe); }
    /** Stand-in helper: the recipes added so far. */
    public List<Recipe> getAddedRecipes() { return recipes; }

    // Commands and plug-ins
    public PluginCommand getPluginCommand(String name) {
        String label = name.toLowerCase();
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (!(plugin instanceof JavaPlugin jp)) continue;
            String bare = label.startsWith(plugin.getName().toLowerCase() + ":") ? label.substring(plugin.getName().length() + 1) : label;
            for (PluginCommand c : jp.getCommands().values()) if (c.getName().equals(bare) || c.getAliases().contains(bare)) return c;
        }
        return null;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts[0];
        PluginCommand command = getPluginCommand(label);
        if (command == null && label.equalsIgnoreCase("say") && parts.length > 1) {
            // The host's own /say (timelines run it): everyone reads "[sender] text".
            broadcastMessage("[" + sender.getName() + "] " + commandLine.substring(4));
            return true;
        }
        // A command whose plug-in is disabled gets the unknown-command reply here, while Bukkit's
        // PluginCommand.execute throws a CommandException naming the disabled plug-in.
        if (command == null || !command.getPlugin().isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            // The executor's return value becomes the result, and a RuntimeException is logged and
            // reported to the sender; Bukkit's dispatch returns true once a command is found,
            // whatever the executor returns, and wraps such an exception in a CommandException
            // that reaches the caller.
            return command.execute(sender, label, args);
        } catch (RuntimeException e) {
            command.getPlugin().getLogger().log(java.util.logging.Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin " + command.getPlugin().getName(), e);
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
            return false;
        }
    }

    /** Stand-in helper: what the host does with the plug-in whose plugin.yml is on the class path: create, bind, enable. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() {
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("plugin.yml is not on the class path");
            Map<String, Object> description = new Yaml().load(in);
            JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(pluginsFolder, String.valueOf(description.get("name"))));
            if (description.get("permissions") instanceof Map<?, ?> perms) {
                for (Map.Entry<?, ?> e : perms.entrySet()) {
                    if (e.getValue() instanceof Map<?, ?> spec && "true".equals(String.valueOf(spec.get("default")))) defaultPermissions.add(String.valueOf(e.getKey()).toLowerCase());
                }
            }
            pluginManager.addPlugin(plugin);
            pluginManager.enablePlugin(plugin);
            return plugin;
        } catch (java.io.IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-in: " + e, e);
        }
    }

    /** Stand-in helper: disables every plug-in, last loaded first. */
    public void disablePlugins() {
        Plugin[] plugins = pluginManager.getPlugins();
        for (int i = plugins.length - 1; i >= 0; i--) pluginManager.disablePlugin(plugins[i]);
    }
}
