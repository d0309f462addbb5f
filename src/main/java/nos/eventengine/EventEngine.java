/*
 * Starts a Bukkit server plugin that gathers a set of gameplay addons under one "/eventengine"
 * command tree. On enable it builds and loads every config object and creates the modules that
 * always run. It creates each licensed addon only when its LicenseChecker flag is set, and leaves
 * that field null otherwise. onCommand and onTabComplete route by the first argument and skip null
 * addons. LuckPerms and the voice chat service are looked up at runtime and stay null when absent.
 * Scheduled tasks report status, poll a disable list and reload configs, and onDisable tears down
 * tasks, entities, boss bars and pedestal chunk force-loads.
 */
package nos.eventengine;

import de.maxhenkel.voicechat.api.BukkitVoicechatService;
import de.maxhenkel.voicechat.api.VoicechatApi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

import jalvimex.AdventureModeCommand;
import jalvimex.WandListener;
import jalvimex.LegendariesCommand;
import jalvimex.ScoreboardListener;
import jalvimex.TimelineListener;
import jalvimex.AbilityListener;
import jalvimex.ItemListener;
import jalvimex.SilverSpearAbility;
import jalvimex.ToolListener;
import jalvimex.WarHammerAbility;
import jalvimex.LifestealCommand;
import jalvimex.LifestealConfig;
import jalvimex.WithdrawCommand;
import jalvimex.LimiterCommand;
import jalvimex.LimiterConfig;
import jalvimex.LootTableCommand;
import jalvimex.AdminCommand;
import jalvimex.LootTableConfig;
import jalvimex.AdminMenu;
import jalvimex.DeathsMenu;
import jalvimex.GodmodeMenu;
import jalvimex.HungerGamesMenu;
import jalvimex.KeysConfig;
import jalvimex.LegendariesMenu;
import jalvimex.LifestealMenu;
import jalvimex.LimitersMenu;
import jalvimex.LootTablesMenu;
import jalvimex.LicenseChecker;
import jalvimex.EventEngineMenu;
import jalvimex.PedestalsMenu;
import jalvimex.PlayerDataCleaner;
import jalvimex.RecipesMenu;
import jalvimex.ScoreboardMenu;
import jalvimex.ServerSettingsMenu;
import jalvimex.TeamsMenu;
import jalvimex.TimelineMenu;
import jalvimex.TimelineCommand;
import jalvimex.TimelineConfig;
import jalvimex.PedestalCommand;
import jalvimex.PedestalConfig;
import jalvimex.PurgeRegionManager;
import jalvimex.PurgeConfig;
import jalvimex.TrackerCommand;
import jalvimex.RecipesAddon;
import jalvimex.RecipesCommand;
import jalvimex.RecipeConfig;
import jalvimex.RecipeListener;
import jalvimex.RecipeBook;
import jalvimex.ScoreboardCommand;
import jalvimex.ScoreboardConfig;
import jalvimex.ScoreboardToggleCommand;
import jalvimex.TeamsAddon;
import jalvimex.TeamManager;
import jalvimex.TeamsCommand;
import jalvimex.VoiceChatHandler;
import jalvimex.VoiceChatConfig;
import jalvimex.AdminConfig;
import jalvimex.CreativeModeCommand;
import jalvimex.SpectatorModeCommand;
import jalvimex.SurvivalModeCommand;
import jalvimex.BossBarManager;
import jalvimex.DeathsAddon;
import jalvimex.DeathsConfig;
import jalvimex.DeathsListener;
import jalvimex.GodmodeAddon;
import jalvimex.GodModeConfig;
import jalvimex.HungergamesAddon;
import jalvimex.HungergamesConfig;
import jalvimex.MainListener;
import jalvimex.BattleAxeListener;
import jalvimex.DragonScytheListener;

/**
 * Bukkit creates this class and calls onEnable and onDisable on it; it is also the executor and
 * tab completer for the "eventengine" command.
 */
public final class EventEngine extends JavaPlugin {
    /**
     * The root menu, built at the end of onEnable once every addon field is settled; a bare
     * "/eventengine" opens it.
     */
    private EventEngineMenu manager;
    private AdminCommand admin;
    /**
     * The addon fields from here down to voicechatAddon stay null when their license check fails,
     * and the null checks in onCommand and onTabComplete depend on that.
     */
    private DeathsAddon deaths;
    private GodmodeAddon godmode;
    private HungergamesAddon hungergames;
    private LegendariesCommand legendaries;
    private LifestealCommand lifesteal;
    private LimiterCommand limiters;
    private LootTableCommand loottables;
    private PedestalCommand pedestals;
    private PurgeRegionManager purgeRegions;
    private TrackerCommand tracker;
    private RecipesAddon recipes;
    private RecipesCommand recipesCommand;
    private ScoreboardCommand scoreboards;
    private TeamsCommand teams;
    private TeamsAddon teamsAddon;
    private TimelineCommand timeline;
    private VoiceChatHandler voicechatAddon;
    /**
     * Stays null when the LuckPerms plugin is not installed. The teams addon is only built when
     * this is set, and PlayerDataCleaner receives it either way.
     */
    private LuckPerms luckPerms;
    /**
     * A static handle, set at the start of onEnable, so that other classes can reach the plugin.
     */
    public static EventEngine instance;
    /**
     * A static keys config. It is loaded before the LicenseChecker that takes it is created, and
     * it is loaded again in the delayed reload task.
     */
    public static KeysConfig configManager;
    private AdminConfig adminConfig;
    private DeathsConfig deathsConfig;
    private GodModeConfig godmodeConfig;
    private HungergamesConfig hungergamesConfig;
    private LifestealConfig lifestealConfig;
    private LimiterConfig limitersConfig;
    private LootTableConfig loottablesConfig;
    private PedestalConfig pedestalsConfig;
    private PurgeConfig purgeConfig;
    private RecipeConfig recipesConfig;
    private ScoreboardConfig scoreboardsConfig;
    private TeamManager teamManager;
    private TimelineConfig timelineConfig;
    private VoiceChatConfig voicechatConfig;
    /**
     * Sends the status reports and polls the disable list from scheduled tasks; the static flags
     * on LicenseChecker decide which addons load.
     */
    private LicenseChecker verification;
    private VoicechatApi voicechatApi;

    /**
     * Startup runs in a fixed order. It constructs every config, loads each from disk, builds the
     * modules that take those configs, and looks up the optional plugins. Then it binds commands
     * and listeners, creates the licensed addons and starts the timers. The addon blocks run
     * before the root menu is built, so the menu receives whatever instances or nulls those blocks
     * left.
     */
    @Override
    public void onEnable() {
        // Prints the startup banner to the console; these strings carry no logic.
        getLogger().info(" ");
        getLogger().info("  _____                 _   _____             _            ");
        getLogger().info(" | ____|_   _____ _ __ | |_| ____|_ __   __ _(_)_ __   ___ ");
        getLogger().info(" |  _| \\ \\ / / _ \\ '_ \\| __|  _| | '_ \\ / _` | | '_ \\ / _ \\");
        getLogger().info(" | |___ \\ V /  __/ | | | |_| |___| | | | (_| | | | | |  __/");
        getLogger().info(" |_____| \\_/ \\___|_| |_|\\__|_____|_| |_|\\__, |_|_| |_|\\___|");
        getLogger().info("                                        |___/              ");
        getLogger().info(" ");

        // Set first, so anything created below that reads EventEngine.instance finds this object.
        instance = this;
        // Every config object is constructed before any is loaded. The loader method names differ
        // from class to class, so changing one means checking that class's own method.
        adminConfig = new AdminConfig(this);
        deathsConfig = new DeathsConfig(this);
        godmodeConfig = new GodModeConfig(this);
        hungergamesConfig = new HungergamesConfig(this);
        lifestealConfig = new LifestealConfig(this);
        limitersConfig = new LimiterConfig(this);
        loottablesConfig = new LootTableConfig(this);
        pedestalsConfig = new PedestalConfig(this);
        purgeConfig = new PurgeConfig(this);
        recipesConfig = new RecipeConfig(this);
        scoreboardsConfig = new ScoreboardConfig(this);
        teamManager = new TeamManager(this);
        timelineConfig = new TimelineConfig(this);
        voicechatConfig = new VoiceChatConfig(this);
        configManager = new KeysConfig(this);
        adminConfig.reloadConfig();
        deathsConfig.reloadConfig();
        godmodeConfig.reloadConfig();
        hungergamesConfig.reloadConfig();
        lifestealConfig.loadOrCreate();
        limitersConfig.loadConfig();
        loottablesConfig.loadConfig();
        pedestalsConfig.reload();
        purgeConfig.reload();
        recipesConfig.loadOrCreate();
        scoreboardsConfig.loadConfig();
        teamManager.reload();
        timelineConfig.reload();
        voicechatConfig.reloadConfig();
        // The keys config is loaded here, before the LicenseChecker created on the next line
        // receives it.
        configManager.reload();
        verification = new LicenseChecker(this, configManager);
        // Timeline, legendaries, admin, purge regions and tracker are built on every server, with
        // no license check.
        timeline = new TimelineCommand(this, timelineConfig);
        legendaries = new LegendariesCommand(this);
        admin = new AdminCommand(this, adminConfig);
        voicechatAddon = new VoiceChatHandler(this, voicechatConfig, voicechatApi);
        purgeRegions = new PurgeRegionManager(this, purgeConfig);
        // The tracker and the purge region manager are given the same PurgeConfig object.
        tracker = new TrackerCommand(this, purgeConfig);
        // Boss bars are cleared here, before any listener is registered; the same call runs again
        // in onDisable.
        BossBarManager.removeAllBossBars();

        // LuckPermsProvider.get() is only reached when the LuckPerms plugin is present. Otherwise
        // luckPerms is left null, which later blocks the teams addon even when it is licensed.
        if (getServer().getPluginManager().getPlugin("LuckPerms") != null) {
            luckPerms = LuckPermsProvider.get();
            getLogger().info("Luckperms is connected");
        } else {
            luckPerms = null;
            getLogger().info("Luckperms is missing");
            getLogger().info("Luckperms is needed for TeamsAddon");
        }

        // The voice chat service is found through Bukkit's services manager and is null when no
        // plugin provides it. In that case voicechatAddon is set to null and nothing is
        // registered.
        BukkitVoicechatService voicechatService = getServer().getServicesManager().load(BukkitVoicechatService.class);

        if (voicechatService != null) {
            voicechatAddon = new VoiceChatHandler(this, voicechatConfig, voicechatApi);
            voicechatService.registerPlugin(voicechatAddon);
            getLogger().info("Successfully registered voicechat addon");
        } else {
            voicechatAddon = null;
            getLogger().severe("Failed to register voicechat addon");
        }

        // getCommand returns null for a command not declared in plugin.yml, so requireNonNull
        // makes a missing declaration throw a NullPointerException during enable.
        Objects.requireNonNull(getCommand("eventengine")).setExecutor(this);
        Objects.requireNonNull(getCommand("eventengine")).setTabCompleter(this);
        Objects.requireNonNull(getCommand("gms")).setExecutor(new SurvivalModeCommand());
        Objects.requireNonNull(getCommand("gms")).setTabCompleter(new SurvivalModeCommand());
        Objects.requireNonNull(getCommand("gmc")).setExecutor(new CreativeModeCommand());
        Objects.requireNonNull(getCommand("gmc")).setTabCompleter(new CreativeModeCommand());
        Objects.requireNonNull(getCommand("gma")).setExecutor(new AdventureModeCommand());
        Objects.requireNonNull(getCommand("gma")).setTabCompleter(new AdventureModeCommand());
        Objects.requireNonNull(getCommand("gmsp")).setExecutor(new SpectatorModeCommand());
        Objects.requireNonNull(getCommand("gmsp")).setTabCompleter(new SpectatorModeCommand());
        Objects.requireNonNull(getCommand("track")).setExecutor(tracker);
        Objects.requireNonNull(getCommand("track")).setTabCompleter(tracker);

        // The listeners from here to the license checker are registered on every server; only the
        // blocks that follow depend on LicenseChecker.
        getServer().getPluginManager().registerEvents(admin, this);
        getServer().getPluginManager().registerEvents(purgeRegions, this);
        getServer().getPluginManager().registerEvents(new MainListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerDataCleaner(this, luckPerms), this);
        getServer().getPluginManager().registerEvents(new BattleAxeListener(this), this);
        getServer().getPluginManager().registerEvents(new DragonScytheListener(this), this);
        getServer().getPluginManager().registerEvents(new WandListener(this), this);
        getServer().getPluginManager().registerEvents(new ScoreboardListener(this), this);
        getServer().getPluginManager().registerEvents(new TimelineListener(this), this);
        getServer().getPluginManager().registerEvents(new AbilityListener(this), this);
        getServer().getPluginManager().registerEvents(new ItemListener(this), this);
        getServer().getPluginManager().registerEvents(new SilverSpearAbility(this), this);
        getServer().getPluginManager().registerEvents(new ToolListener(this), this);
        getServer().getPluginManager().registerEvents(new WarHammerAbility(this), this);
        getServer().getPluginManager().registerEvents(new ServerSettingsMenu(this), this);
        getServer().getPluginManager().registerEvents(new TimelineMenu(this, timelineConfig), this);
        getServer().getPluginManager().registerEvents(new LegendariesMenu(this), this);
        getServer().getPluginManager().registerEvents(new AdminMenu(this, adminConfig), this);
        getServer().getPluginManager().registerEvents(new LicenseChecker(this, configManager), this);
    
        // Each addon block follows one pattern. A passing static LicenseChecker flag builds the
        // addon, its listener and its menu. A failing flag only logs, leaving the addon field null
        // so that onCommand, onTabComplete and EventEngineMenu treat the addon as absent.
        if (LicenseChecker.isDeathsVerified()) {
            getLogger().info("DeathsAddon verification passed");
            deaths = new DeathsAddon(this, deathsConfig);
            getServer().getPluginManager().registerEvents(new DeathsListener(this, deathsConfig), this);
            getServer().getPluginManager().registerEvents(new DeathsMenu(this, deathsConfig), this);
        } else {
            getLogger().info("DeathsAddon not verified");
        }

        if (LicenseChecker.isGodmodeVerified()) {
            getLogger().info("GodmodeAddon verification passed");
            godmode = new GodmodeAddon(this, godmodeConfig);
            getServer().getPluginManager().registerEvents(new GodmodeAddon(this, godmodeConfig), this);
            getServer().getPluginManager().registerEvents(new GodmodeMenu(this, godmodeConfig), this);
        } else {
            getLogger().info("GodmodeAddon not verified");
        }

        if (LicenseChecker.isHungergamesVerified()) {
            getLogger().info("HungergamesAddon verification passed");
            hungergames = new HungergamesAddon(this, hungergamesConfig);
            getServer().getPluginManager().registerEvents(new HungergamesAddon(this, hungergamesConfig), this);
            getServer().getPluginManager().registerEvents(new HungerGamesMenu(this, hungergamesConfig), this);
        } else {
            getLogger().info("HungergamesAddon not verified");
        }

        if (LicenseChecker.isLifestealVerified()) {
            getLogger().info("LifestealAddon verification passed");
            lifesteal = new LifestealCommand(this, lifestealConfig);
            // The withdraw command exists only with the lifesteal addon, and it receives the same
            // lifesteal instance stored in the field.
            Objects.requireNonNull(getCommand("withdraw")).setExecutor(new WithdrawCommand(this, lifestealConfig, lifesteal));
            getServer().getPluginManager().registerEvents(new LifestealCommand(this, lifestealConfig), this);
            getServer().getPluginManager().registerEvents(new LifestealMenu(this, lifestealConfig), this);
        } else {
            getLogger().info("LifestealAddon not verified");
        }

        if (LicenseChecker.isLimitersVerified()) {
            getLogger().info("LimitersAddon verification passed");
            limiters = new LimiterCommand(this, limitersConfig);
            getServer().getPluginManager().registerEvents(new LimiterCommand(this, limitersConfig), this);
            getServer().getPluginManager().registerEvents(new LimitersMenu(this, limitersConfig), this);
        } else {
            getLogger().info("LimitersAddon not verified");
        }

        if (LicenseChecker.isLoottablesVerified()) {
            getLogger().info("LoottablesAddon verification passed");
            loottables = new LootTableCommand(this, loottablesConfig);
            getServer().getPluginManager().registerEvents(new LootTableCommand(this, loottablesConfig), this);
            getServer().getPluginManager().registerEvents(new LootTablesMenu(this, loottablesConfig), this);
        } else {
            getLogger().info("LoottablesAddon not verified");
        }

        // Pedestal chunks are force-loaded only when this addon is active. The stored
        // PedestalCommand instance is the one registered as a listener.
        if (LicenseChecker.isPedestalsVerified()) {
            getLogger().info("PedestalsAddon verification passed");
            pedestals = new PedestalCommand(this, pedestalsConfig);
            getServer().getPluginManager().registerEvents(pedestals, this);
            getServer().getPluginManager().registerEvents(new PedestalsMenu(this, pedestalsConfig), this);
            forceLoadPedestalChunks();
        } else {
            getLogger().info("PedestalsAddon not verified");
        }

        if (LicenseChecker.isRecipesVerified()) {
            getLogger().info("RecipesAddon verification passed");
            recipesCommand = new RecipesCommand(this);
            recipes = new RecipesAddon(this, recipesConfig);
            Objects.requireNonNull(getCommand("recipes")).setExecutor(new RecipesCommand(this));
            getServer().getPluginManager().registerEvents(new RecipeListener(this, recipesConfig), this);
            getServer().getPluginManager().registerEvents(new RecipeBook(this, recipesConfig), this);
            getServer().getPluginManager().registerEvents(new RecipesMenu(this, recipesConfig), this);
            // Custom crafting recipes reach the server only when the recipes addon is licensed.
            registerRecipes();
        } else {
            getLogger().info("RecipesAddon not verified");
        }

        if (LicenseChecker.isScoreboardsVerified()) {
            getLogger().info("ScoreboardsAddon verification passed");
            scoreboards = new ScoreboardCommand(this, scoreboardsConfig);
            Objects.requireNonNull(getCommand("scoreboard")).setExecutor(new ScoreboardToggleCommand(this, scoreboards, scoreboardsConfig));
            Objects.requireNonNull(getCommand("scoreboard")).setTabCompleter(new ScoreboardToggleCommand(this, scoreboards, scoreboardsConfig));
            getServer().getPluginManager().registerEvents(scoreboards, this);
            getServer().getPluginManager().registerEvents(new ScoreboardMenu(this, scoreboardsConfig), this);
        } else {
            getLogger().info("ScoreboardsAddon not verified");
        }

        // Teams needs both a passing license and LuckPerms. A licensed server without LuckPerms
        // logs the same "not verified" line as an unlicensed one.
        if (LicenseChecker.isTeamsVerified()) {
            if (luckPerms != null) {
                getLogger().info("TeamsAddon verification passed");
                teamsAddon = new TeamsAddon(this, luckPerms, teamManager);
                teams = new TeamsCommand(this, luckPerms, teamManager);
                Objects.requireNonNull(getCommand("teams")).setExecutor(new TeamsAddon(this, luckPerms, teamManager));
                Objects.requireNonNull(getCommand("teams")).setTabCompleter(new TeamsAddon(this, luckPerms, teamManager));
                getServer().getPluginManager().registerEvents(new TeamsAddon(this, luckPerms, teamManager), this);
                getServer().getPluginManager().registerEvents(new TeamsMenu(this, teamManager), this);
            } else {
                getLogger().info("TeamsAddon not verified");
            }
        } else {
            getLogger().info("TeamsAddon not verified");
        }

        // Built last, so its constructor receives the final state of every addon field, with null
        // for each addon that did not load.
        manager = new EventEngineMenu(this, deaths, godmode, hungergames, lifesteal, limiters, loottables, pedestals, recipesCommand, scoreboards, teams, teamsAddon);
        getServer().getPluginManager().registerEvents(new EventEngineMenu(this, deaths, godmode, hungergames, lifesteal, limiters, loottables, pedestals, recipesCommand, scoreboards, teams, teamsAddon), this);
        // Read once here and captured by the asynchronous report task below.
        int port = getServer().getPort();
        // Reports the server as online every two hours
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> {
            // The 0-tick delay sends the first report at once. The period of 72000L * 2 = 144000
            // ticks is 7200 seconds at 20 ticks per second, and the task runs off the main thread.
            // Any exception is caught and printed inside the task.
            try {
                verification.reportStatusAsync(port, "online");
            } catch (Exception e) {
                e.printStackTrace();
            }
        },0L, 72000L * 2);
        // The disable list is checked once, synchronously, during enable. It is then checked every
        // 1200 ticks (60 seconds at 20 ticks per second) off the main thread, with the first
        // repeat coming after one full period.
        verification.checkDisableList();
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, verification::checkDisableList, 1200L, 1200L);

        // After 100 ticks (5 seconds), on the main thread, every config is read again through each
        // class's file-reload method. These are the same instances already handed to the addons
        // and menus above.
        getServer().getScheduler().runTaskLater(this, () -> {
            adminConfig.reloadConfigFile();
            deathsConfig.reloadConfigFile();
            godmodeConfig.loadConfig();
            hungergamesConfig.reloadConfigFile();
            lifestealConfig.reload();
            limitersConfig.reloadFromFile();
            loottablesConfig.reloadConfig();
            pedestalsConfig.reloadFile();
            purgeConfig.reloadFile();
            recipesConfig.reloadConfig();
            scoreboardsConfig.reloadConfig();
            teamManager.refresh();
            timelineConfig.reloadFile();
            voicechatConfig.reloadConfigFile();
            configManager.load();
            getLogger().info("Reloaded All Configs");
        }, 100L);
    }

    /**
     * Shutdown undoes what onEnable and the admin module set up. It cancels the rope task and the
     * health bar tasks, removes the rope bats and clears boss bars. It then lifts pedestal chunk
     * force-loads and sends an offline status report.
     */
    @Override
    public void onDisable() {
        // A value of -1 marks that no rope task is scheduled; resetting it after cancelling keeps
        // that meaning.
        if (admin.ropeTaskId != -1) {
            Bukkit.getScheduler().cancelTask(admin.ropeTaskId);
            admin.ropeTaskId = -1;
        }

        // The bat entities are removed from the world before the maps that hold them are cleared.
        for (Entity bat : admin.ropeBats.values()) {
            bat.remove();
        }
        admin.ropeBats.clear();
        admin.ropeLinks.clear();
        // Each health bar task id is cancelled before its map is emptied.
        for (int id : admin.healthbarTaskIds.values()) {
            Bukkit.getScheduler().cancelTask(id);
        }
        admin.healthbarTaskIds.clear();
        BossBarManager.removeAllBossBars();
        // This runs whether or not the pedestals addon loaded, because it reads pedestal locations
        // straight from the config.
        unloadPedestalChunks();
        int port = getServer().getPort();
        // Uses the same port as the online reports, but is called directly rather than through the
        // scheduler.
        verification.sendReport(port, "offline");
        getLogger().info("Saved All Configs");
    }

    /**
     * Routes "/eventengine" by its first argument. With no arguments it opens the root menu by
     * passing {"manager", "open"} to it. Exactly one argument only prints usage for that
     * subcommand. Two or more go to the matching module with the whole args array, subcommand
     * included: "/eventengine deaths reset" gives DeathsAddon ["deaths", "reset"].
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            String[] defaultArgs = {"manager", "open"};
            return manager.onCommand(sender, command, label, defaultArgs);
        }
        // Lowercasing lets "/eventengine Deaths x" match "deaths"; the modules still receive the
        // original, unchanged args array.
        String argument = args[0].toLowerCase();
        // A lone subcommand such as "/eventengine godmode" stops here with a usage hint and never
        // reaches its module, even when that module is loaded.
        if (args.length == 1) {
            sender.sendMessage("§f§lEventEngine §f| §c/eventengine " + argument + " <args>");
            return true;
        }
        // Admin, legendaries, timeline and purge are always available; the other subcommands are
        // routed only when their addon is loaded.
        if (argument.equals("admin")) {
            return admin.onCommand(sender, command, label, args);
        }
        // The name of an addon that did not load fails these null checks and falls through to the
        // generic usage message at the end.
        if (argument.equals("deaths") && deaths != null) {
            return deaths.onCommand(sender, command, label, args);
        }
        if (argument.equals("godmode") && godmode != null) {
            return godmode.onCommand(sender, command, label, args);
        }
        if (argument.equals("hungergames") && hungergames != null) {
            return hungergames.onCommand(sender, command, label, args);
        }
        if (argument.equals("legendaries")) {
            return legendaries.onCommand(sender, command, label, args);
        }
        if (argument.equals("lifesteal") && lifesteal != null) {
            return lifesteal.onCommand(sender, command, label, args);
        }
        if (argument.equals("limiters") && limiters != null) {
            return limiters.onCommand(sender, command, label, args);
        }
        if (argument.equals("loottables") && loottables != null) {
            return loottables.onCommand(sender, command, label, args);
        }
        if (argument.equals("pedestals") && pedestals != null) {
            return pedestals.onCommand(sender, command, label, args);
        }
        if (argument.equals("recipes") && recipes != null) {
            return recipes.onCommand(sender, command, label, args);
        }
        if (argument.equals("scoreboards") && scoreboards != null) {
            return scoreboards.onCommand(sender, command, label, args);
        }
        if (argument.equals("teams") && teams != null) {
            return teams.onCommand(sender, command, label, args);
        }
        if (argument.equals("timeline")) {
            return timeline.onCommand(sender, command, label, args);
        }
        if (argument.equals("purge")) {
            return purgeRegions.onCommand(sender, command, label, args);
        }
        // Returning true, even for unknown subcommands, keeps Bukkit from also printing the usage
        // text from plugin.yml.
        sender.sendMessage("§f§lEventEngine §f| §c/eventengine <args>");
        return true;
    }

    /**
     * For the first argument it suggests subcommands, listing each addon only when its field is
     * non-null. For deeper arguments it passes the rest of the line to the matching module with
     * the first element removed, so ["deaths", "re"] reaches DeathsAddon as ["re"]. This differs
     * from onCommand, which forwards the full array.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (command.getName().equalsIgnoreCase("eventengine")) {
            // Because this is a HashSet, suggestions come back in no fixed order, and they are not
            // filtered by what has been typed.
            Set<String> options = new HashSet<>();

            if (args.length == 1) {
                options.add("admin");
                options.add("timeline");
                options.add("purge");
                options.add("legendaries");
                if (deaths != null) options.add("deaths");
                if (godmode != null) options.add("godmode");
                if (hungergames != null) options.add("hungergames");
                if (lifesteal != null) options.add("lifesteal");
                if (limiters != null) options.add("limiters");
                if (loottables != null) options.add("loottables");
                if (pedestals != null) options.add("pedestals");
                if (recipes != null) options.add("recipes");
                if (scoreboards != null) options.add("scoreboards");
                if (teams != null) options.add("teams");

            } else if (args.length > 1) {
                if (args[0].equalsIgnoreCase("admin")) {
                    return admin.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }

                if (args[0].equalsIgnoreCase("deaths") && deaths != null) {
                    return deaths.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }

                if (args[0].equalsIgnoreCase("godmode") && godmode != null) {
                    return godmode.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }

                if (args[0].equalsIgnoreCase("hungergames") && hungergames != null) {
                    return hungergames.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }

                if (args[0].equalsIgnoreCase("legendaries")) {
                    return legendaries.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }

                if (args[0].equalsIgnoreCase("lifesteal") && lifesteal != null) {
                    return lifesteal.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }

                if (args[0].equalsIgnoreCase("limiters") && limiters != null) {
                    return limiters.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }

                if (args[0].equalsIgnoreCase("loottables") && loottables != null) {
                    return loottables.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }

                if (args[0].equalsIgnoreCase("pedestals") && pedestals != null) {
                    return pedestals.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }

                if (args[0].equalsIgnoreCase("recipes") && recipes != null) {
                    return recipes.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }

                if (args[0].equalsIgnoreCase("scoreboards") && scoreboards != null) {
                    return scoreboards.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }

                if (args[0].equalsIgnoreCase("teams") && teams != null) {
                    return teams.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }

                if (args[0].equalsIgnoreCase("timeline")) {
                    return timeline.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }

                if (args[0].equalsIgnoreCase("purge")) {
                    return purgeRegions.onTabComplete(sender, command, alias, Arrays.copyOfRange(args, 1, args.length));
                }
            }
            // Reached with the collected names for the first argument, or with an empty set when a
            // deeper argument matches no loaded module.
            return new ArrayList<>(options);
        }
        // Only "eventengine" is handled here; any other command bound to this completer gets no
        // suggestions.
        return Collections.emptyList();
    }

    /**
     * Passes keyHash to LicenseChecker unchanged, but stores only its SHA-256 hex digest under
     * "verified-deaths-key" in the keys config, which is then saved. The numbered variants below
     * repeat this for one addon each, differing only in the register call and the config path.
     */
    public void storeVerificationKey(String keyHash) {
        // hashSHA256 returns null only when hashing throws, and a Bukkit config set with null
        // removes that path.
        String raw = hashSHA256(keyHash);
        verification.registerDeathsAddon(keyHash);
        configManager.getConfig().set("verified-deaths-key", raw);
        configManager.save();
    }

    /**
     * Suffix 2 handles the godmode addon and its "verified-godmode-key" path.
     */
    public void storeVerificationKey2(String keyHash) {
        String raw = hashSHA256(keyHash);
        verification.registerGodmodeAddon(keyHash);
        configManager.getConfig().set("verified-godmode-key", raw);
        configManager.save();
    }

    /**
     * Suffix 3 handles the hunger games addon and its "verified-hungergames-key" path.
     */
    public void storeVerificationKey3(String keyHash) {
        String raw = hashSHA256(keyHash);
        verification.registerHungergamesAddon(keyHash);
        configManager.getConfig().set("verified-hungergames-key", raw);
        configManager.save();
    }

    /**
     * Suffix 4 handles the lifesteal addon and its "verified-lifesteal-key" path.
     */
    public void storeVerificationKey4(String keyHash) {
        String raw = hashSHA256(keyHash);
        verification.registerLifestealAddon(keyHash);
        configManager.getConfig().set("verified-lifesteal-key", raw);
        configManager.save();
    }

    /**
     * Suffix 5 handles the limiters addon and its "verified-limiters-key" path.
     */
    public void storeVerificationKey5(String keyHash) {
        String raw = hashSHA256(keyHash);
        verification.registerLimitersAddon(keyHash);
        configManager.getConfig().set("verified-limiters-key", raw);
        configManager.save();
    }

    /**
     * Suffix 6 handles the loot tables addon and its "verified-loottables-key" path.
     */
    public void storeVerificationKey6(String keyHash) {
        String raw = hashSHA256(keyHash);
        verification.registerLoottablesAddon(keyHash);
        configManager.getConfig().set("verified-loottables-key", raw);
        configManager.save();
    }

    /**
     * Suffix 7 handles the pedestals addon and its "verified-pedestals-key" path.
     */
    public void storeVerificationKey7(String keyHash) {
        String raw = hashSHA256(keyHash);
        verification.registerPedestalsAddon(keyHash);
        configManager.getConfig().set("verified-pedestals-key", raw);
        configManager.save();
    }

    /**
     * Suffix 8 handles the recipes addon and its "verified-recipes-key" path.
     */
    public void storeVerificationKey8(String keyHash) {
        String raw = hashSHA256(keyHash);
        verification.registerRecipesAddon(keyHash);
        configManager.getConfig().set("verified-recipes-key", raw);
        configManager.save();
    }

    /**
     * Suffix 9 handles the scoreboards addon and its "verified-scoreboards-key" path.
     */
    public void storeVerificationKey9(String keyHash) {
        String raw = hashSHA256(keyHash);
        verification.registerScoreboardsAddon(keyHash);
        configManager.getConfig().set("verified-scoreboards-key", raw);
        configManager.save();
    }

    /**
     * Suffix 10 handles the teams addon and its "verified-teams-key" path.
     */
    public void storeVerificationKey10(String keyHash) {
        String raw = hashSHA256(keyHash);
        verification.registerTeamsAddon(keyHash);
        configManager.getConfig().set("verified-teams-key", raw);
        configManager.save();
    }
    
    /**
     * Returns the SHA-256 of the input's UTF-8 bytes as 64 lowercase hex characters, or null if
     * any exception occurs, including for a null input. Each byte is masked with 0xff so a
     * negative byte prints as two digits instead of a sign-extended int: byte -1 gives 255 and
     * "ff". A single digit gets a leading zero, so byte 10 gives "a" and then "0a".
     */
    public static String hashSHA256(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hashBytes = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();
            for (byte b : hashBytes) {
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads each entry under "Recipes" in the recipes config and registers it as a 3x3 shaped
     * recipe, keyed by the entry name in this plugin's namespace. An entry needs a "Result"
     * section and ingredient sections "1" to "9", read row by row into the grid letters A to I, so
     * "Ingredients.5" is the centre slot E. Ingredients use ExactChoice, so a crafting input must
     * match the stored item's type and meta, not only its material.
     */
    public void registerRecipes() {
        ConfigurationSection recipesSection = recipesConfig.getConfig();
        // Without a "Recipes" section, nothing is registered and no error is raised.
        if (recipesSection.contains("Recipes")) {
            Set<String> customRecipes = recipesSection.getConfigurationSection("Recipes").getKeys(false);

            for (String key : customRecipes) {
                String path = "Recipes." + key;

                // A missing "Result" section throws here through requireNonNull, which stops the
                // rest of the loop.
                ItemStack result = loadItemStack(Objects.requireNonNull(recipesSection.getConfigurationSection(path + ".Result")));
                ShapedRecipe customRecipe = new ShapedRecipe(new NamespacedKey(this, key), result);
                // Each row string holds three slot letters: row one is A B C, row two D E F and
                // row three G H I.
                customRecipe.shape("ABC", "DEF", "GHI");

                // Grid slots A-I take ingredients 1-9
                char[] slots = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I'};
                // Map.of accepts at most ten key-value pairs, which is enough for these nine, and
                // it rejects null keys and values.
                Map<Character, ItemStack> ingredients = Map.of(
                        slots[0], loadItemStack(recipesSection.getConfigurationSection(path + ".Ingredients.1")),
                        slots[1], loadItemStack(recipesSection.getConfigurationSection(path + ".Ingredients.2")),
                        slots[2], loadItemStack(recipesSection.getConfigurationSection(path + ".Ingredients.3")),
                        slots[3], loadItemStack(recipesSection.getConfigurationSection(path + ".Ingredients.4")),
                        slots[4], loadItemStack(recipesSection.getConfigurationSection(path + ".Ingredients.5")),
                        slots[5], loadItemStack(recipesSection.getConfigurationSection(path + ".Ingredients.6")),
                        slots[6], loadItemStack(recipesSection.getConfigurationSection(path + ".Ingredients.7")),
                        slots[7], loadItemStack(recipesSection.getConfigurationSection(path + ".Ingredients.8")),
                        slots[8], loadItemStack(recipesSection.getConfigurationSection(path + ".Ingredients.9"))
                );

                for (Map.Entry<Character, ItemStack> entry : ingredients.entrySet()) {
                    ItemStack item = entry.getValue();
                    // A slot whose item is AIR gets no ingredient; AIR is loadItemStack's default
                    // Material, so leaving Material out of an ingredient section marks that cell
                    // empty.
                    if (item.getType() != Material.AIR) {
                        customRecipe.setIngredient(entry.getKey(), new RecipeChoice.ExactChoice(item));
                    }
                }

                // Called from onEnable only when the recipes addon loads, once for each configured
                // entry.
                Bukkit.addRecipe(customRecipe);
                getLogger().info("Registered recipe: " + key);
            }
        }
    }

    /**
     * Builds an ItemStack from a config section. Material must be an exact enum name and defaults
     * to AIR; Amount defaults to 1. The optional DisplayName, Lore, Enchantments, Unbreakable and
     * CustomModelData are then applied to the meta. An unknown Material name makes
     * Material.valueOf throw IllegalArgumentException. Material DIAMOND_SWORD with Enchantments
     * {sharpness: 7} yields one sword with Sharpness VII.
     */
    public ItemStack loadItemStack(ConfigurationSection section) {
        Material material = Material.valueOf(section.getString("Material", "AIR"));
        int amount = section.getInt("Amount", 1);
        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();

        // Bukkit gives null meta for AIR, so an AIR stack skips every meta field and is returned
        // plain.
        if (meta != null) {
            if (section.contains("DisplayName")) {
                meta.setDisplayName(section.getString("DisplayName"));
            }

            if (section.contains("Lore")) {
                meta.setLore(section.getStringList("Lore"));
            }

            // Enchantment names are looked up in the minecraft namespace, such as "sharpness".
            // Names with no match are skipped silently, and the true flag allows levels above the
            // vanilla maximum.
            if (section.contains("Enchantments")) {
                Set<String> enchantments = section.getConfigurationSection("Enchantments").getKeys(false);
                for (String enchantmentName : enchantments) {
                    // A missing or non-numeric level reads as 0 through getInt's default.
                    int level = section.getInt("Enchantments." + enchantmentName);
                    Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(enchantmentName));
                    if (enchantment != null) {
                        meta.addEnchant(enchantment, level, true);
                    }
                }
            }

            // Written whenever meta exists, so a section without the key sets Unbreakable to
            // false.
            meta.setUnbreakable(section.getBoolean("Unbreakable", false));

            if (section.contains("CustomModelData")) {
            meta.setCustomModelData(section.getInt("CustomModelData"));
            }

            // The edits are made on a copy returned by getItemMeta and only take effect once that
            // copy is set back on the item.
            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * For each pedestal under "pedestals" that has a stored location, marks its chunk as
     * force-loaded; entries without a location are skipped. getChunk loads the chunk if needed. A
     * chunk that is already force-loaded is left alone and not logged, so two pedestals in one
     * chunk log only once.
     */
    public void forceLoadPedestalChunks() {
        ConfigurationSection pedestalsSection = pedestalsConfig.getConfig().getConfigurationSection("pedestals");
        if (pedestalsSection == null) return;

        for (String key : pedestalsSection.getKeys(false)) {
            Location location = pedestalsConfig.getConfig().getLocation("pedestals." + key + ".location");
            if (location == null) continue;

            Chunk chunk = location.getChunk();
            if (!chunk.isForceLoaded()) {
                chunk.setForceLoaded(true);
                getLogger().info("Forced chunk load for pedestal: " + key + " at " + location);
            }
        }
    }

    /**
     * Mirrors forceLoadPedestalChunks and runs from onDisable. It clears the force-load flag on
     * each pedestal chunk that is currently force-loaded, whatever code set the flag.
     */
    public void unloadPedestalChunks() {
        ConfigurationSection pedestalsSection = pedestalsConfig.getConfig().getConfigurationSection("pedestals");
        if (pedestalsSection == null) return;

        for (String key : pedestalsSection.getKeys(false)) {
            Location location = pedestalsConfig.getConfig().getLocation("pedestals." + key + ".location");
            if (location == null) continue;

            Chunk chunk = location.getChunk();
            if (chunk.isForceLoaded()) {
                chunk.setForceLoaded(false);
                getLogger().info("Unloaded forced chunk for pedestal: " + key + " at " + location);
            }
        }
    }

    /**
     * Gives other classes the root menu instance, which is null until the end of onEnable.
     */
    public EventEngineMenu getManager() {
        return manager;
    }
}
