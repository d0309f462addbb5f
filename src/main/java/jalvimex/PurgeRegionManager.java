/*
 * Lets players define named box-shaped regions in the plugin configuration, open or close them,
 * and keep players out of closed ones. onCommand writes each region's settings under purges.<name>
 * (status, two corners, title, sound and outline flags) and trackers under trackers.<name>, saving
 * the configuration after each change. onTabComplete reads the same keys to suggest names.
 * onPlayerMove and drawOutlines only read that state: the first cancels any move that ends inside
 * a closed region's box, and the second, run by the task scheduled in the constructor, traces each
 * outlined region's edges with coloured dust. saveLocation and loadLocation store a corner as
 * separate world, x, y, z, yaw and pitch keys so both readers can rebuild it.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Serves as command executor, tab completer and move listener at once, so all three share one
 * configuration object and its key layout.
 */
public class PurgeRegionManager implements CommandExecutor, TabCompleter, Listener {

    /**
     * Used here only to schedule the outline task.
     */
    private final EventEngine plugin;
    /**
     * Holds every region and tracker; each reader in this class queries it directly on each call
     * rather than caching, so edits take effect on the next event or outline pass.
     */
    private final PurgeConfig config;

    /**
     * Starting the repeating task here means outlines begin drawing as soon as the manager exists,
     * reading whatever regions the configuration already holds.
     */
    public PurgeRegionManager(EventEngine plugin, PurgeConfig config) {
        this.plugin = plugin;
        this.config = config;
        // Schedules an OutlineTask with no initial delay, repeating every 6 ticks (0.3 s at 20 ticks
        // per second).
        new OutlineTask(this).runTaskTimer(plugin, 0L, 6L);
    }

    /**
     * Routes the action word to one branch, and most branches end by calling config.save() so each
     * change is persisted immediately.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false for any other command lets Bukkit show that command's usage text.
        if (!command.getName().equalsIgnoreCase("eventengine")) return false;
            // Console senders are turned away because the branches use the sender's location or
            // send player-only feedback.
            if (!(sender instanceof Player)) {
                sender.sendMessage("[EventEngine] console cant use this command - /eventengine");
                return true;
            }

            Player player = (Player) sender;

            // Here args[1] selects the action and args[2] names the region; names are lowercased
            // everywhere, so "Arena" and "arena" address the same key.
            switch (args[1].toLowerCase()) {

                case "create":
                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine purge create <name>");
                        return true;
                    }
                    String createName = args[2].toLowerCase();
                    // Refusing an existing name keeps create from wiping the corners and flags
                    // already stored for it.
                    if (config.getConfig().contains("purges." + createName)) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §eA purge region with that name already exists");
                        return true;
                    }
                    config.getConfig().createSection("purges." + createName);
                    // New regions start open, so they block nothing until closed, and even then
                    // only once both corners are set.
                    config.getConfig().set("purges." + createName + ".status", "open");
                    config.save();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §aCreated new purge region: §f" + createName);
                    break;

                case "loc1":
                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine purge loc1 <name>");
                        return true;
                    }
                    String loc1Name = args[2].toLowerCase();
                    // saveLocation rejects unknown regions and sends its own error, so the success
                    // message prints only when the corner was written.
                    if (saveLocation("purges." + loc1Name + ".loc1", player.getLocation(), player, loc1Name))
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §aLocation 1 set for §f" + loc1Name);
                    break;

                case "loc2":
                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine purge loc2 <name>");
                        return true;
                    }
                    String loc2Name = args[2].toLowerCase();
                    if (saveLocation("purges." + loc2Name + ".loc2", player.getLocation(), player, loc2Name))
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §aLocation 2 set for §f" + loc2Name);
                    break;

                case "remove":
                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine purge remove <name>");
                        return true;
                    }
                    String removeName = args[2].toLowerCase();
                    if (config.getConfig().contains("purges." + removeName)) {
                        // Setting the section to null deletes the whole subtree, corners and flags
                        // included.
                        config.getConfig().set("purges." + removeName, null);
                        config.save();
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §eRemoved purge region: §f" + removeName);
                    } else {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cNo purge region found with that name");
                    }
                    break;

                case "close":
                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine purge close <name>");
                        return true;
                    }
                    String closeName = args[2].toLowerCase();
                    if (!config.getConfig().contains("purges." + closeName)) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cThat purge region does not exist");
                        return true;
                    }
                    // Closing only changes the status key; onPlayerMove reads it on the next move,
                    // so no restart is needed.
                    config.getConfig().set("purges." + closeName + ".status", "closed");
                    config.save();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §7Region §f" + closeName + " §7is now §cCLOSED");
                    break;

                case "open":
                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine purge open <name>");
                        return true;
                    }
                    String openName = args[2].toLowerCase();
                    if (!config.getConfig().contains("purges." + openName)) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cThat purge region does not exist");
                        return true;
                    }
                    config.getConfig().set("purges." + openName + ".status", "open");
                    config.save();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §7Region §f" + openName + " §7is now §aOPEN");

                    // Title and sound default to off, so opening a region whose flags were never
                    // set just changes its status.
                    boolean titleEnabled = config.getConfig().getBoolean("purges." + openName + ".flags.titleEnabled", false);
                    boolean soundEnabled = config.getConfig().getBoolean("purges." + openName + ".flags.soundEnabled", false);
                    String openTitle = config.getConfig().getString("purges." + openName + ".flags.title", "");
                    String openSubtitle = config.getConfig().getString("purges." + openName + ".flags.subtitle", "");
                    String openSoundType = config.getConfig().getString("purges." + openName + ".flags.soundtype", "ENTITY_PLAYER_LEVELUP");

                    for (Player online : Bukkit.getOnlinePlayers()) {
                        // The title is skipped when both lines are empty; 10, 70 and 20 are
                        // fade-in, stay and fade-out times in ticks.
                        if (titleEnabled && (!openTitle.isEmpty() || !openSubtitle.isEmpty())) {
                            online.sendTitle(openTitle, openSubtitle, 10, 70, 20);
                        }
                        if (soundEnabled) {
                            try {
                                // If the stored name matches no Sound constant, valueOf throws and
                                // the level-up sound is played instead.
                                Sound sound = Sound.valueOf(openSoundType.toUpperCase());
                                online.playSound(online.getLocation(), sound, SoundCategory.MASTER, 1, 1);
                            } catch (IllegalArgumentException ex) {
                                online.playSound(online.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, SoundCategory.MASTER, 1, 1);
                            }
                        }
                    }
                    break;

                case "flags":
                    // Five arguments are needed: action, region, flag name and at least one value
                    // word.
                    if (args.length < 5) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine purge flags <name> <titlemsg/title/soundtype/sound> <msg/soundtype/true/false>");
                        return true;
                    }
                    String flagName = args[2].toLowerCase();
                    if (!config.getConfig().contains("purges." + flagName)) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cThat purge region does not exist");
                        return true;
                    }
                    String flag = args[3].toLowerCase();
                    // The boolean and sound-type flags use only this single word; titlemsg reads
                    // every word from here on.
                    String value = args[4];
                    switch (flag) {
                        case "titlemsg":
                            // The value words are rejoined and split at the first slash only, e.g.
                            // "&cPurge is open/Run fast" gives title "&cPurge is open" and
                            // subtitle "Run fast"; without a slash the subtitle is empty.
                            String[] parts = String.join(" ", Arrays.copyOfRange(args, 4, args.length)).split("/", 2);
                            String rawTitle = parts.length > 0 ? parts[0] : "";
                            String rawSubtitle = parts.length > 1 ? parts[1] : "";
                            // Converts & colour codes to section-sign codes before storing, so the
                            // open branch can send the strings unchanged.
                            String title = ChatColor.translateAlternateColorCodes('&', rawTitle);
                            String subtitle = ChatColor.translateAlternateColorCodes('&', rawSubtitle);
                            config.getConfig().set("purges." + flagName + ".flags.title", title);
                            config.getConfig().set("purges." + flagName + ".flags.subtitle", subtitle);
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §aSet title message for §f" + flagName + "§a: §f" + title + "§7/§f" + subtitle);
                            break;
                        case "title":
                            // parseBoolean yields true only for "true" in any case; anything else,
                            // such as "yes", stores false.
                            boolean titleBool = Boolean.parseBoolean(value);
                            config.getConfig().set("purges." + flagName + ".flags.titleEnabled", titleBool);
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §aTitle for §f" + flagName + " §ais now §f" + titleBool);
                            break;
                        case "soundtype":
                            try {
                                // The name is validated before storing and saved in its canonical
                                // form, e.g. "entity_player_levelup" becomes
                                // "ENTITY_PLAYER_LEVELUP".
                                Sound sound = Sound.valueOf(value.toUpperCase());
                                config.getConfig().set("purges." + flagName + ".flags.soundtype", sound.name());
                                player.sendMessage("§f§lEventEngine §f⮞⮞ §aSet sound for §f" + flagName + "§a: §f" + sound.name());
                            } catch (IllegalArgumentException e) {
                                player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid sound name");
                            }
                            break;
                        case "sound":
                            boolean soundBool = Boolean.parseBoolean(value);
                            config.getConfig().set("purges." + flagName + ".flags.soundEnabled", soundBool);
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §aSound for §f" + flagName + " §ais now §f" + soundBool);
                            break;
                        default:
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §cUnknown flag type");
                            // Returning here skips the save below, so an unknown flag leaves the
                            // file untouched.
                            return true;
                    }
                    // One save covers all four flag branches, including a rejected sound type,
                    // which changed nothing.
                    config.save();
                    break;

                case "outline":
                    if (args.length < 5) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/ee purge outline <name> <color/toggle> <particlecolor/true/false>");
                        return true;
                    }
                    String name = args[2].toLowerCase();
                    if (!config.getConfig().contains("purges." + name)) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cThat purge region does not exist");
                        return true;
                    }
                    String option = args[3].toLowerCase();
                    String optionValue = args[4];

                    switch (option) {
                        case "color":
                            // parseColor accepts a colour name or an r,g,b triple and returns a
                            // normalised "r,g,b" string, or null when neither fits.
                            String parsedCol = parseColor(optionValue);
                            if (parsedCol == null) {
                                player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid color");
                                return true;
                            }
                            config.getConfig().set("purges." + name + ".flags.outlineColor", parsedCol);
                            config.save();
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §aSet outline color for §f" + name + " §ato §f" + parsedCol);
                            break;
                        case "toggle":
                            // Same lenient parsing as the other boolean flags: any value but
                            // "true" disables the outline.
                            boolean tog = Boolean.parseBoolean(optionValue);
                            config.getConfig().set("purges." + name + ".flags.outlineEnabled", tog);
                            config.save();
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §aOutline for §f" + name + " §ais now §f" + tog);
                            break;
                        default:
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §cUnknown outline option (use color/toggle)");
                            return true;
                    }
                    break;

                case "tracker":
                    if (args.length < 4) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine purge tracker <create/remove/toggle> <name>");
                        return true;
                    }
                    // For trackers args[2] is the action and args[3] the tracker name, one
                    // position later than region names.
                    String trackerAction = args[2].toLowerCase();
                    String trackerName = args[3].toLowerCase();
                    switch (trackerAction) {
                        case "create":
                            // Unlike region corners, the whole Location is stored under one key;
                            // creating an existing name overwrites its location and re-enables it.
                            config.getConfig().set("trackers." + trackerName + ".location", player.getLocation());
                            config.getConfig().set("trackers." + trackerName + ".enabled", true);
                            config.save();
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §aTracker §f" + trackerName + " §acreated at your location");
                            break;
                        case "remove":
                            // Removal does not check that the tracker exists, so the confirmation
                            // is sent either way.
                            config.getConfig().set("trackers." + trackerName, null);
                            config.save();
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §eRemoved tracker §f" + trackerName);
                            break;
                        case "toggle":
                            if (args.length < 5) {
                                player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine purge tracker toggle <name> <true/false>");
                                return true;
                            }
                            String toggleVal = args[4].toLowerCase();
                            // Toggle accepts only exact "true" or "false", so a typo is rejected
                            // rather than read as false.
                            if (!toggleVal.equals("true") && !toggleVal.equals("false")) {
                                player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid value");
                                return true;
                            }
                            boolean enableTracker = Boolean.parseBoolean(toggleVal);
                            // The tracker's existence is not checked, so toggling an unknown name
                            // creates an entry holding only an enabled key.
                            config.getConfig().set("trackers." + trackerName + ".enabled", enableTracker);
                            config.save();
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §aTracker §f" + trackerName + " §ais now §f" + enableTracker);
                            break;
                        default:
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid tracker action");
                            break;
                    }
                    break;

                default:
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cUnknown command");
                    break;
            }
            return true;

    }

    /**
     * Suggests completions by the number of words typed so far, reading region and tracker names
     * from the configuration.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // Completion positions count the action word as args[0], with the region or tracker name
        // in args[1] and later options after it.
        if (args.length == 1) {
            completions.add("create");
            completions.add("loc1");
            completions.add("loc2");
            completions.add("remove");
            completions.add("close");
            completions.add("open");
            completions.add("flags");
            completions.add("outline");
            completions.add("tracker");
        } else if (args.length == 2) {
            switch (args[0].toLowerCase()) {
                case "remove":
                case "close":
                case "open":
                case "flags":
                case "outline":
                case "loc1":
                case "loc2":
                    // getKeys(false) lists only the direct children of purges, which are the
                    // region names.
                    if (config.getConfig().getConfigurationSection("purges") != null) {
                        completions.addAll(config.getConfig().getConfigurationSection("purges").getKeys(false));
                    }
                    break;
                case "create":
                    completions.add("<name>");
                    break;
                case "tracker":
                    completions.add("create");
                    completions.add("remove");
                    completions.add("toggle");
                    break;
            }
        } else if (args.length == 3) {
            if (args[0].equalsIgnoreCase("flags")) {
                completions.add("titlemsg");
                completions.add("title");
                completions.add("soundtype");
                completions.add("sound");
            } else if (args[0].equalsIgnoreCase("outline")) {
                completions.add("color");
                completions.add("toggle");
            } else if (args[0].equalsIgnoreCase("tracker")) {
                completions.add("<name>");
                // The "<name>" placeholder is offered alongside existing tracker names because
                // create expects a new name.
                if (config.getConfig().getConfigurationSection("trackers") != null) {
                    completions.addAll(config.getConfig().getConfigurationSection("trackers").getKeys(false));
                }
            }
        } else if (args.length == 4) {
            if (args[0].equalsIgnoreCase("flags")) {
                switch (args[2].toLowerCase()) {
                    case "title":
                    case "sound":
                        completions.add("true");
                        completions.add("false");
                        break;
                    case "soundtype":
                        // Sound names are offered in lowercase; the soundtype branch uppercases
                        // input before valueOf, so either case works.
                        for (Sound s : Sound.values()) {
                            completions.add(s.name().toLowerCase());
                        }
                        break;
                    case "titlemsg":
                        completions.add("<title>/<subtitle>");
                        break;
                }
            } else if (args[0].equalsIgnoreCase("outline")) {
                if (args[2].equalsIgnoreCase("toggle")) {
                    completions.add("true");
                    completions.add("false");
                } else if (args[2].equalsIgnoreCase("color")) {
                    completions.add("red");
                    completions.add("blue");
                    completions.add("green");
                    completions.add("gold");
                    // Shows the numeric form parseColor accepts besides named colours.
                    completions.add("255,0,0");
                }
            } else if (args[0].equalsIgnoreCase("tracker")) {
                if (args[1].equalsIgnoreCase("toggle")) {
                    completions.add("true");
                    completions.add("false");
                }
            }
        }

        return completions;
    }

    /**
     * Writes one corner under path and returns whether it did, so callers send a success message
     * only on true.
     */
    private boolean saveLocation(String path, Location loc, Player player, String purgeName) {
        if (!config.getConfig().contains("purges." + purgeName)) {
            player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou must create the purge region first");
            return false;
        }
        // Corners are split into plain keys so loadLocation can rebuild them by world name.
        config.getConfig().set(path + ".world", loc.getWorld().getName());
        config.getConfig().set(path + ".x", loc.getX());
        config.getConfig().set(path + ".y", loc.getY());
        config.getConfig().set(path + ".z", loc.getZ());
        config.getConfig().set(path + ".yaw", loc.getYaw());
        config.getConfig().set(path + ".pitch", loc.getPitch());
        config.save();
        return true;
    }

    /**
     * Returns null when the corner was never set; if the named world is not loaded,
     * Bukkit.getWorld gives null and the Location carries a null world, which isInsideRegion and
     * drawOutlines both check.
     */
    private Location loadLocation(String path) {
        if (!config.getConfig().contains(path)) return null;
        String world = config.getConfig().getString(path + ".world");
        double x = config.getConfig().getDouble(path + ".x");
        double y = config.getConfig().getDouble(path + ".y");
        double z = config.getConfig().getDouble(path + ".z");
        // Yaw and pitch are read back as doubles and narrowed to float to match the Location
        // constructor.
        float yaw = (float) config.getConfig().getDouble(path + ".yaw");
        float pitch = (float) config.getConfig().getDouble(path + ".pitch");
        return new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
    }

    /**
     * Tests whether loc lies in the axis-aligned box spanned by the two corners, bounds inclusive,
     * whichever corner holds the smaller values.
     */
    private boolean isInsideRegion(Location loc, Location loc1, Location loc2) {
        if (loc1.getWorld() == null || loc2.getWorld() == null || loc.getWorld() == null) return false;
        // Only loc1's world is compared with the player's; loc2 must merely have a loaded world.
        if (!loc.getWorld().equals(loc1.getWorld())) return false;

        // Sorting each axis makes corner order irrelevant: corners (10, 64, -5) and (0, 70, 5)
        // give x 0..10, y 64..70, z -5..5, so (10, 70, 0) counts as inside.
        double minX = Math.min(loc1.getX(), loc2.getX());
        double maxX = Math.max(loc1.getX(), loc2.getX());
        double minY = Math.min(loc1.getY(), loc2.getY());
        double maxY = Math.max(loc1.getY(), loc2.getY());
        double minZ = Math.min(loc1.getZ(), loc2.getZ());
        double maxZ = Math.max(loc1.getZ(), loc2.getZ());

        return loc.getX() >= minX && loc.getX() <= maxX
                && loc.getY() >= minY && loc.getY() <= maxY
                && loc.getZ() >= minZ && loc.getZ() <= maxZ;
    }

    /**
     * Blocks entry into closed regions by cancelling the move; open regions are skipped, so they
     * never restrict movement.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location to = event.getTo();

        // A null destination has nothing to test, so the move is allowed.
        if (to == null) return;

        ConfigurationSection purgesSection = config.getConfig().getConfigurationSection("purges");
        if (purgesSection == null) return;

        for (String purgeName : purgesSection.getKeys(false)) {
            // A missing status reads as open, so only regions explicitly marked closed are
            // enforced.
            String status = config.getConfig().getString("purges." + purgeName + ".status", "open");
            if (!status.equalsIgnoreCase("closed")) continue;

            // Corners are reloaded from the configuration for every closed region on every move
            // event.
            Location loc1 = loadLocation("purges." + purgeName + ".loc1");
            Location loc2 = loadLocation("purges." + purgeName + ".loc2");

            if (loc1 == null || loc2 == null) continue;

            if (isInsideRegion(to, loc1, loc2)) {
                // Cancelling leaves the player at the event's starting position; since only the
                // destination is tested, a player already inside cannot move to another inside
                // point.
                event.setCancelled(true);
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText("§cThis region is closed"));
                // Returning after the first match sends one action-bar message even when closed
                // regions overlap.
                return;
            }
        }
    }

    // Draws the twelve edges of every region with an enabled outline using dust particles.
    void drawOutlines() {

            // Reading the configuration on each pass means new colours, toggles and corners appear
            // on the next run of the task.
            ConfigurationSection purgesSection = config.getConfig().getConfigurationSection("purges");
            if (purgesSection == null) return;

            for (String purgeName : purgesSection.getKeys(false)) {
                // Outlines default to off, so a region draws nothing until its toggle is set to
                // true.
                boolean enabled = config.getConfig().getBoolean("purges." + purgeName + ".flags.outlineEnabled", false);
                if (!enabled) continue;

                Location loc1 = loadLocation("purges." + purgeName + ".loc1");
                Location loc2 = loadLocation("purges." + purgeName + ".loc2");
                if (loc1 == null || loc2 == null) continue;
                // Every corner is placed in loc1's world; a region whose loc1 world is not loaded
                // is skipped.
                World world = loc1.getWorld();
                if (world == null) continue;

                // Parsing falls back per channel: "10,abc,5" sets red to 10, then fails on green,
                // leaving green 0 and blue 0; fewer than three parts fail the same way at the
                // missing index.
                String colorRaw = config.getConfig().getString("purges." + purgeName + ".flags.outlineColor", "255,0,0");
                String[] parts = colorRaw.split(",");
                int r = 255, g = 0, b = 0;
                try {
                    r = Integer.parseInt(parts[0]);
                    g = Integer.parseInt(parts[1]);
                    b = Integer.parseInt(parts[2]);
                } catch (Exception ignored) {}
                // Each channel is clamped to 0..255 before Color.fromRGB; 1.2 is the dust particle
                // size.
                Particle.DustOptions dust = new Particle.DustOptions(Color.fromRGB(clampColor(r), clampColor(g), clampColor(b)), 1.2f);
                double x1 = loc1.getX();
                double y1 = loc1.getY();
                double z1 = loc1.getZ();
                double x2 = loc2.getX();
                double y2 = loc2.getY();
                double z2 = loc2.getZ();
                // The half-block lift applies to both Y levels, so the whole box is drawn 0.5
                // above the stored corner heights.
                double minY = Math.min(y1, y2) + 0.5;
                double maxY = Math.max(y1, y2) + 0.5;
                // The four corners of each ring go around in order, alternating x and z, so
                // consecutive pairs share one coordinate and form the edges.
                Location top1 = new Location(world, x1, maxY, z1);
                Location top2 = new Location(world, x2, maxY, z1);
                Location top3 = new Location(world, x2, maxY, z2);
                Location top4 = new Location(world, x1, maxY, z2);
                Location bottom1 = new Location(world, x1, minY, z1);
                Location bottom2 = new Location(world, x2, minY, z1);
                Location bottom3 = new Location(world, x2, minY, z2);
                Location bottom4 = new Location(world, x1, minY, z2);
                // Four edges of the top ring.
                drawLine(world, top1, top2, dust);
                drawLine(world, top2, top3, dust);
                drawLine(world, top3, top4, dust);
                drawLine(world, top4, top1, dust);
                // Four edges of the bottom ring.
                drawLine(world, bottom1, bottom2, dust);
                drawLine(world, bottom2, bottom3, dust);
                drawLine(world, bottom3, bottom4, dust);
                drawLine(world, bottom4, bottom1, dust);
                // Four vertical edges join each top corner to the bottom corner below it.
                drawLine(world, top1, bottom1, dust);
                drawLine(world, top2, bottom2, dust);
                drawLine(world, top3, bottom3, dust);
                drawLine(world, top4, bottom4, dust);
            }
        }
    /**
     * Spawns evenly spaced dust particles from one point to another, endpoints included.
     */
    private void drawLine(World world, Location from, Location to, Particle.DustOptions dust) {
        double distance = from.distance(to);
        // About four points per block, kept between 2 and 200 segments: a 10-block edge gives 40
        // segments and 41 particles 0.25 apart, a 100-block edge is capped at 200 segments 0.5
        // apart, and a zero-length edge gives 2 segments at one point.
        int segments = Math.max(2, Math.min((int) Math.ceil(distance * 4), 200));
        double dx = (to.getX() - from.getX()) / segments;
        double dy = (to.getY() - from.getY()) / segments;
        double dz = (to.getZ() - from.getZ()) / segments;
        // The inclusive bound draws both endpoints, so each box corner receives particles from all
        // three edges meeting there.
        for (int i = 0; i <= segments; i++) {
            double x = from.getX() + dx * i;
            double y = from.getY() + dy * i;
            double z = from.getZ() + dz * i;
            // One particle per point; the REDSTONE particle takes its colour and size from the
            // DustOptions passed in.
            world.spawnParticle(Particle.REDSTONE, x, y, z, 1, dust);
        }
    }

    /**
     * Limits a parsed channel to 0..255, e.g. 300 becomes 255 and -4 becomes 0, since the stored
     * string is not range-checked when read.
     */
    private int clampColor(int v) {
        if (v < 0) return 0;
        if (v > 255) return 255;
        return v;
    }

    /**
     * Turns user input into the "r,g,b" string stored as outlineColor, returning null for anything
     * it cannot read.
     */
    private String parseColor(String input) {
        if (input == null) return null;
        String s = input.trim().toLowerCase(Locale.ROOT);
        Map<String, String> names = new HashMap<>();
        names.put("red", "255,0,0");
        names.put("blue", "0,0,255");
        names.put("green", "0,255,0");
        names.put("yellow", "255,255,0");
        names.put("gold", "255,215,0");
        names.put("aqua", "0,255,255");
        names.put("purple", "128,0,128");
        names.put("white", "255,255,255");
        names.put("black", "0,0,0");
        names.put("gray", "128,128,128");
        names.put("darkgray", "64,64,64");
        names.put("orange", "255,165,0");
        names.put("pink", "255,192,203");
        names.put("lime", "0,255,0");
        names.put("magenta", "255,0,255");


       // Names are tried before numbers; green and lime map to the same value.
       if (names.containsKey(s)) return names.get(s);

        try {
            String[] p = s.split(",");
            // Exactly three comma-separated parts are required, so "255,0" or "1,2,3,4" is
            // rejected.
            if (p.length != 3) return null;
            int r = Integer.parseInt(p[0].trim());
            int g = Integer.parseInt(p[1].trim());
            int b = Integer.parseInt(p[2].trim());
            // Each channel must be 0..255, so parseColor never stores a value clampColor would
            // change.
            if (r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255) return null;
            // Rebuilding the string drops spaces, e.g. " 12, 34 ,56" is stored as "12,34,56".
            return r + "," + g + "," + b;
        } catch (Exception e) {
            // A non-numeric part makes parseInt throw, which is reported as an invalid colour.
            return null;
        }
    }

}
