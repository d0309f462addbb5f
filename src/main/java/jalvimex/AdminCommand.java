/*
 * Runs the player-only /eventengine admin subcommands and, as a Bukkit listener, enforces the
 * settings they make. Most subcommands write a key in the AdminConfig's configuration and save it
 * at once: the flags.* toggles and the frozen-players, muted, gravity and onjoin.* entries. The
 * event handlers read those same keys on each event, so a change takes effect on the next event
 * without a reload. Grabbed entities, vanished players, rope links with their bats, and the rope
 * and health bar timer ids live only in this object's fields and the scheduler, so they do not
 * outlive the object. Many of the handlers skip operators, and tab completion suggests subcommand
 * names and values by argument position.
 */
package jalvimex;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import nos.eventengine.EventEngine;

import org.bukkit.BanEntry;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * One object serves as command executor, tab completer and event listener, so the in-memory maps
 * below are shared between the commands that fill them and the handlers and timers that read them.
 */
public class AdminCommand implements CommandExecutor, TabCompleter, Listener {

    /**
     * Holds the entity each grabbing player is carrying, keyed by the player's UUID. An entry is
     * added on a sneaking right-click of a living entity and removed by the sneak toggle that
     * throws it. While a key is present, further grabs by that player are ignored.
     * ParticleTrailTask is handed this instance along with the player and target.
     */
    final HashMap<UUID, Entity> grabbedEntities = new HashMap<>();
    /**
     * Maps a watched player's UUID to the scheduler id of the timer that refreshes their health
     * bar. Both a repeat healthbar command for the same target and the "none" branch cancel the
     * stored task before dropping the entry, so at most one timer per target is tracked here.
     */
    public final Map<UUID, Integer> healthbarTaskIds = new HashMap<>();
    /**
     * Stores each rope link in both directions. Linking A and B puts A→B and B→A, so the pull
     * timer visits every pair once from each end and sets the same two velocities twice per run.
     */
    public final Map<UUID, UUID> ropeLinks = new HashMap<>();
    /**
     * Holds the UUIDs of vanished players, in memory only. Quitting does not remove an entry,
     * which is what lets onPlayerJoinVanish hide a vanished player again when they rejoin.
     */
    private final Set<UUID> vanishedPlayers = new HashSet<>();
    /**
     * Holds the invisible bat attached to each roped player, keyed by that player's UUID. The rope
     * timer teleports each bat onto its player, and "rope none" or a relink removes it from the
     * world.
     */
    public Map<UUID, Entity> ropeBats = new HashMap<>();
    /**
     * Holds the id of the one shared rope timer, or -1 when none is running. The timer itself
     * writes -1 back when it finds no links and cancels itself, which is what lets the next rope
     * command start a fresh one.
     */
    public int ropeTaskId = -1;

    /**
     * Serves as the owning plugin for scheduled tasks and for hidePlayer/showPlayer calls.
     */
    private final EventEngine plugin;
    /**
     * Gives access to the configuration and its saveConfig, and to the grab helpers used by the
     * grab subcommand.
     */
    private final AdminConfig dataStore;

    /**
     * Stores both collaborators. No state is loaded here, since every persisted value is read from
     * the configuration when it is needed.
     */
    public AdminCommand(EventEngine plugin, AdminConfig dataStore) {
        this.plugin = plugin;
        this.dataStore = dataStore;
    }

    /**
     * Dispatches on args[1], so args[0] is the word before the subcommand ("admin" in the usage
     * texts) and subcommand values start at args[2]. The dispatch reads args[1] before any length
     * check, so it relies on at least two arguments. Every subcommand that is reached returns
     * true, whether it ends with its own return or breaks out of the switch.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("eventengine") && sender instanceof Player) {
            Player player = (Player) sender;
            // The subcommand name is lowercased, so "Freeze" and "FREEZE" land in the same case.
            // An unknown name falls to the default usage message.
            switch (args[1].toLowerCase()) {
                case "playerdata": {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("[EventEngine] Console can't use this command - /playerdata");
                        return true;
                    }

                    // A length under three means the name or keyword in args[2] is missing.
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin playerdata <player>");
                        return true;
                    }

                    // The keyword "clearall" is tested before the argument is treated as a name,
                    // so a player whose name is exactly "clearall" cannot be targeted on their
                    // own. The loop covers online players only.
                    if (args[2].equalsIgnoreCase("clearall")) {
                        for (Player target : Bukkit.getOnlinePlayers()) {
                            PlayerDataCleaner.clearPlayerData(sender, target.getName());
                        }
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §eCleared data for all online players");
                        return true;
                    }

                    // The raw argument is passed on unchanged. Lookup and reporting for a single
                    // name are left to PlayerDataCleaner, which also receives the sender.
                    PlayerDataCleaner.clearPlayerData(sender, args[2]);
                    return true;
                }
                case "grab": {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("[EventEngine] Console can't use this command - /grab");
                        return true;
                    }

                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin grab <true/false>");
                        return true;
                    }

                    // The grab toggle is keyed by player name, not by UUID. The interact and sneak
                    // handlers below check the "grab" string list for the same name.
                    String playerName = player.getName();
                    String choice = args[2].toLowerCase();

                    // Only the exact words "true" and "false", after lowercasing, are accepted.
                    // Any other word falls to "Invalid argument" and changes nothing.
                    if (choice.equals("true")) {
                        if (dataStore.isGrabbed(playerName)) {
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §cGrab and throw already enabled");
                        } else {
                            dataStore.setGrabbed(playerName, true);
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §aGrab and throw enabled");
                        }
                    } else if (choice.equals("false")) {
                        if (!dataStore.isGrabbed(playerName)) {
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §cGrab and throw already disabled");
                        } else {
                            dataStore.setGrabbed(playerName, false);
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §eGrab and throw disabled");
                        }
                    } else {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid argument");
                    }
                    return true;
                }
                case "freeze": {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("[EventEngine] Console can't use this command - /freeze");
                        return true;
                    }

                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin freeze <player>");
                        return true;
                    }

                    // Bukkit.getPlayer also accepts a unique name prefix of an online player, so
                    // "Ste" can resolve to Steve. The repair, heal and healthbar cases use
                    // getPlayerExact instead.
                    Player target = Bukkit.getPlayer(args[2]);
                    if (target != null) {
                        // Operators are refused here. onPlayerMove returns early for operators
                        // anyway, so a listed operator would not be held in place.
                        if (target.isOp()) {
                            sender.sendMessage("§f§lEventEngine §f⮞⮞ §cYou cannot freeze an operator");
                            return true;
                        }
                        // freeze only adds the name to "frozen-players" and saves it. Holding the
                        // player still is done by onPlayerMove, which cancels each move event for
                        // a listed name.
                        freeze(target);
                        target.sendMessage("§f§lEventEngine §f⮞⮞ §eYou have been frozen");
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §a" + target.getName() + " has been frozen");
                    } else {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer not found");
                    }
                    break;
                }
                case "unfreeze": {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("[EventEngine] Console can't use this command");
                        return true;
                    }

                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin unfreeze <player>");
                        return true;
                    }

                    Player target = Bukkit.getPlayer(args[2]);
                    if (target != null) {
                        // Both confirmation messages are sent even when the player was not frozen,
                        // because unfreeze silently does nothing for a name that is not listed.
                        unfreeze(target);
                        target.sendMessage("§f§lEventEngine §f⮞⮞ §aYou have been unfrozen");
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §a" + target.getName() + " has been unfrozen");
                    } else {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer not found");
                    }
                    break;
                }
                case "freeze-all": {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("[EventEngine] Console can't use this command");
                        return true;
                    }

                    // Operators and names already listed are skipped, so a player frozen earlier
                    // does not get a second "frozen" message. The closing message still says all
                    // players.
                    for (Player target : Bukkit.getOnlinePlayers()) {
                        if (!target.isOp() && !getFrozenPlayers().contains(target.getName())) {
                            freeze(target);
                            target.sendMessage("§f§lEventEngine §f⮞⮞ §eYou have been frozen");
                        }
                    }
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §eAll players have been frozen");
                    break;
                }
                case "unfreeze-all": {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("[EventEngine] Console can't use this command");
                        return true;
                    }
                    // The loop walks a copy of the list and only messages those listed players who
                    // are online.
                    for (String playerName : new ArrayList<>(getFrozenPlayers())) {
                        Player target = Bukkit.getPlayer(playerName);
                        if (target != null) {
                            target.sendMessage("§f§lEventEngine §f⮞⮞ §aYou have been unfrozen");
                        }
                    }

                    // Setting the key to null removes the whole list in one write instead of
                    // calling unfreeze per name, so offline names are cleared too. Afterwards
                    // getStringList returns an empty list for the key.
                    dataStore.getConfig().set("frozen-players", null);
                    dataStore.saveConfig();
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §aAll players have been unfrozen");
                    break;
                }
                case "pvp": {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("[EventEngine] Console can't use this command");
                        return true;
                    }

                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin pvp <true/false>");
                        return true;
                    }

                    boolean state;
                    try {
                        // Boolean.parseBoolean yields true only for "true" in any case. Every
                        // other text, such as "yes" or "on", turns PvP off rather than being
                        // rejected.
                        state = Boolean.parseBoolean(args[2]);
                    } catch (Exception e) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid value");
                        return true;
                    }

                    if (args[1].equalsIgnoreCase("pvp")) {
                        // onEntityDamageByEntity reads this flag with a default of true, so PvP
                        // stays allowed until this is first set to false.
                        dataStore.getConfig().set("flags.pvp", state);
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §7PvP has been " + (state ? "§aenabled" : "§cdisabled"));
                    }
                    dataStore.saveConfig();
                    break;
                }
                case "build": {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("[EventEngine] Console can't use this command");
                        return true;
                    }

                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin build <true|false>");
                        return true;
                    }

                    // Any text other than "true" disables building. onBlockPlace reads the flag
                    // with no default, so building is already off for non-operators while the key
                    // is missing.
                    boolean buildEnabled = Boolean.parseBoolean(args[2]);
                    dataStore.getConfig().set("flags.build", buildEnabled);
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §7Building has been " + (buildEnabled ? "§aenabled" : "§cdisabled"));
                    dataStore.saveConfig();
                    break;
                }
                case "break": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin break <true|false>");
                        return true;
                    }

                    // As with build, anything but "true" disables breaking, and a missing key
                    // already counts as false in onBlockBreak.
                    boolean breakEnabled = Boolean.parseBoolean(args[2]);
                    dataStore.getConfig().set("flags.break", breakEnabled);
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §7Block breaking has been " + (breakEnabled ? "§aenabled" : "§cdisabled"));
                    dataStore.saveConfig();
                    break;
                }
                case "drops": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin drops <true|false>");
                        return true;
                    }

                    // This one flag drives two handlers with different defaults. onPlayerDropItem
                    // treats a missing key as false and blocks dropping, while onPlayerDeath
                    // treats it as true and keeps death drops.
                    boolean dropsEnabled = Boolean.parseBoolean(args[2]);
                    dataStore.getConfig().set("flags.drops", dropsEnabled);
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §7Item drops have been " + (dropsEnabled ? "§aenabled" : "§cdisabled"));
                    dataStore.saveConfig();
                    break;
                }
                case "hunger": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin hunger <true/false>");
                        return true;
                    }
                    // When hunger is false, onPlayerMove refills food and saturation for
                    // non-operators on each move, and onPlayerItemConsume blocks them from eating
                    // or drinking.
                    boolean hunger = Boolean.parseBoolean(args[2]);
                    dataStore.getConfig().set("flags.hunger", hunger);
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §7Hunger has been " + (hunger ? "§aenabled" : "§cdisabled"));
                    dataStore.saveConfig();
                    break;
                }
                case "nether": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin nether <true/false>");
                        return true;
                    }

                    // Unlike build, break and drops, this case and the end and falldamage cases
                    // reject any value other than true or false instead of reading it as false.
                    String value = args[2].toLowerCase();
                    if (!value.equals("true") && !value.equals("false")) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlease use true or false");
                        return true;
                    }

                    boolean enableNether = Boolean.parseBoolean(value);
                    // Both portal handlers read this with a default of true, so Nether travel is
                    // allowed until this is saved as false.
                    dataStore.getConfig().set("flags.nether", enableNether);
                    dataStore.saveConfig();
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §7Nether access has been set to " + (enableNether ? "§aenabled" : "§cdisabled"));
                    return true;
                }
                case "end": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin end <true/false>");
                        return true;
                    }

                    String value = args[2].toLowerCase();
                    if (!value.equals("true") && !value.equals("false")) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlease use true or false");
                        return true;
                    }

                    boolean enableEnd = Boolean.parseBoolean(value);
                    // Checked in onPlayerPortal and in onEntityPortal for boats carrying players,
                    // with a default of true.
                    dataStore.getConfig().set("flags.end", enableEnd);
                    dataStore.saveConfig();
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §7The End access has been set to " + (enableEnd ? "§aenabled" : "§cdisabled"));
                    return true;
                }
                case "repair": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin repair <player>");
                        return true;
                    }

                    // Exact name lookup is used, so "Ste" does not match Steve here as it would in
                    // freeze.
                    Player target = Bukkit.getPlayerExact(args[2]);
                    if (target == null || !target.isOnline()) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer not found");
                        return true;
                    }

                    // Repair items in player's inventory
                    for (ItemStack item : target.getInventory().getContents()) {
                        // Only item types with a durability maximum above zero, such as tools and
                        // armor, are touched. Durability 0 means no damage taken, so every such
                        // item comes out fully repaired while blocks and plain items are skipped.
                        if (item != null && item.getType().getMaxDurability() > 0) {
                            item.setDurability((short) 0);
                        }
                    }
                    // The armor slots are walked in a second pass with the same rule.
                    for (ItemStack item : target.getInventory().getArmorContents()) {
                        if (item != null && item.getType().getMaxDurability() > 0) {
                            item.setDurability((short) 0);
                        }
                    }

                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §aRepaired all items for " + target.getName());
                    target.sendMessage("§f§lEventEngine §f⮞⮞ §aAll your items have been repaired");
                    break;
                }
                case "title": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin title <title/subtitle>");
                        return true;
                    }

                    // Everything from args[2] on is rejoined with spaces and split at the first
                    // "/" only. For example "&aWelcome/&7to the arena" gives the green title
                    // "Welcome" and the gray subtitle "to the arena", while "a/b/c" keeps "b/c" as
                    // the subtitle. Text with no slash gives an empty subtitle.
                    String message = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                    String[] parts = message.split("/", 2);

                    String title = parts.length > 0 ? ChatColor.translateAlternateColorCodes('&', parts[0]) : "";
                    String subtitle = parts.length > 1 ? ChatColor.translateAlternateColorCodes('&', parts[1]) : "";

                    for (Player online : Bukkit.getOnlinePlayers()) {
                        // The timings are in ticks at 20 per second: a 0.5 second fade-in, a 3.5
                        // second stay and a 1 second fade-out.
                        online.sendTitle(title, subtitle, 10, 70, 20);
                    }

                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §aSent title to all players");
                    return true;
                }
                case "broadcast": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin broadcast <message>");
                        return true;
                    }

                    // The message is sent as typed, with no & translation, unlike title, actionbar
                    // and rename. The fixed lines around it frame it in chat for every player.
                    String broadcastMsg = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                    Bukkit.broadcastMessage("§8§m                                                                   §f");
                    Bukkit.broadcastMessage("§f                      §x§9§D§0§0§0§0§lＢ§x§B§6§0§0§0§0§lＲ§x§C§E§0§0§0§0§lＯ§x§E§7§0§0§0§0§lＡ§x§F§F§0§0§0§0§lＤ§x§E§7§0§0§0§0§lＣ§x§C§E§0§0§0§0§lＡ§x§B§6§0§0§0§0§lＳ§x§9§D§0§0§0§0§lＴ");
                    Bukkit.broadcastMessage("§f");
                    Bukkit.broadcastMessage("§8§l> §f" + broadcastMsg);
                    Bukkit.broadcastMessage("§f");
                    Bukkit.broadcastMessage("§8§m                                                                   §f");
                    return true;
                }
                case "mute": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin mute <player>");
                        return true;
                    }
                    // Names are stored lowercased. onAsyncPlayerChat lowercases the chatter's name
                    // before its lookup, so muting "Steve" also matches a player who chats as
                    // "steve". No online check is made, so offline names can be muted.
                    String mutePlayer = args[2].toLowerCase();
                    // getStringList returns an empty list when "muted" is absent, so the first
                    // mute creates the key on save.
                    List<String> muted = dataStore.getConfig().getStringList("muted");
                    if (!muted.contains(mutePlayer)) {
                        muted.add(mutePlayer);
                        dataStore.getConfig().set("muted", muted);
                        dataStore.saveConfig();
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §aMuted " + mutePlayer);
                    } else {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer is already muted");
                    }
                    return true;
                }
                case "unmute": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin unmute <player>");
                        return true;
                    }
                    // The same lowercasing as mute is applied, so unmute matches the stored form
                    // whatever case is typed.
                    String unmutePlayer = args[2].toLowerCase();
                    List<String> muted = dataStore.getConfig().getStringList("muted");
                    if (muted.contains(unmutePlayer)) {
                        muted.remove(unmutePlayer);
                        dataStore.getConfig().set("muted", muted);
                        dataStore.saveConfig();
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §aUnmuted " + unmutePlayer);
                    } else {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer is not muted");
                    }
                    return true;
                }
                case "global": {
                    // Only "mute" and "unmute" in any case change the flag. A missing or other
                    // argument prints usage and leaves the flag as it was.
                    if (args.length >= 3 && (args[2].equalsIgnoreCase("mute") || args[2].equalsIgnoreCase("unmute"))) {
                        boolean globalMute = args[2].equalsIgnoreCase("mute");
                        dataStore.getConfig().set("flags.globalmute", globalMute);
                        dataStore.saveConfig();
                        // The announcement goes to everyone. onAsyncPlayerChat then blocks chat
                        // from non-operators who lack the bypass permission.
                        Bukkit.broadcastMessage("§f§lEventEngine §f⮞⮞ §7Global chat has been " + (globalMute ? "§cmuted" : "§aunmuted"));
                    } else {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin global <mute/unmute>");
                    }
                    return true;
                }
                case "heal": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin heal <player/all>");
                        return true;
                    }

                    String target = args[2];

                    if (target.equalsIgnoreCase("all")) {
                        for (Player online : Bukkit.getOnlinePlayers()) {
                            // Health is set to the player's current maximum. Food 20 and
                            // saturation 20 are the game's full values.
                            online.setHealth(online.getMaxHealth());
                            online.setFoodLevel(20);
                            online.setSaturation(20f);
                            online.sendMessage("§f§lEventEngine §f⮞⮞ §aYou have been healed");
                        }
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §aHealed all players");
                    } else {
                        // Any name except "all" is looked up exactly. A player named "all" is
                        // therefore only reachable through the heal-all branch.
                        Player targetPlayer = Bukkit.getPlayerExact(target);
                        if (targetPlayer != null && targetPlayer.isOnline()) {
                            targetPlayer.setHealth(targetPlayer.getMaxHealth());
                            targetPlayer.setFoodLevel(20);
                            targetPlayer.setSaturation(20f);
                            sender.sendMessage("§f§lEventEngine §f⮞⮞ §aHealed " + targetPlayer.getName());
                            targetPlayer.sendMessage("§f§lEventEngine §f⮞⮞ §aYou have been healed");
                        } else {
                            sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer not found");
                        }
                    }
                    return true;
                }
                case "healthbar": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin healthbar <player/none>");
                        return true;
                    }

                    // "none" removes every health bar this plugin made, for all targets, not just
                    // one. It finds them by namespace "eventengine" and a key starting with
                    // "healthbar".
                    if (args[2].equalsIgnoreCase("none")) {
                        Iterator<KeyedBossBar> iterator = Bukkit.getBossBars();
                        while (iterator.hasNext()) {
                            KeyedBossBar bossBar = iterator.next();
                            String key = bossBar.getKey().getKey();
                            if (bossBar.getKey().getNamespace().equalsIgnoreCase("eventengine") && key.startsWith("healthbar")) {
                                // Viewers are detached before the bar is unregistered.
                                for (Player p : bossBar.getPlayers()) bossBar.removePlayer(p);
                                Bukkit.removeBossBar(bossBar.getKey());
                                try {
                                    // The key suffix after "healthbar" is the target's UUID, as
                                    // built in barKey below, without the dashes that BossBarManager
                                    // drops; they are put back here. A suffix that is not a UUID
                                    // throws, and the catch skips the task cancel for that bar
                                    // while keeping its removal.
                                    UUID uuid = UUID.fromString(key.substring("healthbar".length()).replaceFirst("(.{8})(.{4})(.{4})(.{4})", "$1-$2-$3-$4-"));
                                    if (healthbarTaskIds.containsKey(uuid)) {
                                        Bukkit.getScheduler().cancelTask(healthbarTaskIds.remove(uuid));
                                    }
                                } catch (IllegalArgumentException ignored) {
                                }
                            }
                        }
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §eHealthbar has been removed");
                        return true;
                    }

                    // Exact lookup, and the target must be online for its health to be read.
                    Player target = Bukkit.getPlayerExact(args[2]);
                    if (target == null || !target.isOnline()) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer not found");
                        return true;
                    }

                    UUID uuid = target.getUniqueId();
                    // The key holds the target's UUID, so each watched player has one bar key. The
                    // "none" branch recovers that UUID from the key to stop the matching timer.
                    String barKey = "healthbar" + uuid;

                    // Re-running for the same target first stops the old refresh task and clears
                    // any bar under the same key. Only the new bar and timer remain.
                    if (healthbarTaskIds.containsKey(uuid)) {
                        Bukkit.getScheduler().cancelTask(healthbarTaskIds.remove(uuid));
                    }

                    BossBarManager.removeBossBars(barKey);
                    double health = target.getHealth();
                    double maxHealth = target.getMaxHealth();
                    // Progress is on a 0–100 scale. For example 15 of 20 health gives 75.0, and 7
                    // of 10 gives 70.0.
                    double progress = (health / maxHealth) * 100;

                    BarStyle style;
                    // Maximum health is truncated to an int, so 20.5 counts as 20. A maximum of 20
                    // gives SEGMENTED_20, one segment per health point. Values outside 6, 10, 12
                    // and 20, such as 24 or 40, get a plain SOLID bar.
                    switch ((int) maxHealth) {
                        case 10:
                            style = BarStyle.SEGMENTED_10;
                            break;
                        case 20:
                            style = BarStyle.SEGMENTED_20;
                            break;
                        case 6:
                            style = BarStyle.SEGMENTED_6;
                            break;
                        case 12:
                            style = BarStyle.SEGMENTED_12;
                            break;
                        default:
                            style = BarStyle.SOLID;
                            break;
                    }

                    // The title shows one decimal place, for example "Steve §7: §cHealth
                    // §f15.0§7/§f20.0 ❤".
                    BossBarManager.createBossBar(barKey, target.getName() + " §7: §cHealth §f" + String.format("%.1f", health) + "§7/§f" + String.format("%.1f", maxHealth) + " §c❤", BarColor.RED, style, progress);
                    // The bar is shown to the admin who ran the command, not to the watched
                    // player.
                    BossBarManager.addBarsToPlayer(player, barKey);
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §aHealthbar enabled for " + target.getName());

                    // The refresh task runs first one tick later and then every 20 ticks, about
                    // once a second. It receives this object, the maximum health read now, the
                    // target, the bar key and the UUID. Its id is kept so the repeat and "none"
                    // paths can cancel it.
                    BukkitTask task = Bukkit.getScheduler().runTaskTimer(EventEngine.instance, new HealthBarTask(this, maxHealth, target, barKey, uuid), 1L, 20L);
                    healthbarTaskIds.put(uuid, task.getTaskId());
                    break;
                }
                case "flyspeed": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin flyspeed <fast/normal/slow>");
                        return true;
                    }
                    switch (args[2].toLowerCase()) {
                        case "fast":
                            // Fly speeds are on the game's -1 to 1 scale. 0.1 is the normal speed,
                            // so "fast" flies ten times faster and "slow" at less than a third.
                            // Only the sender's own speed changes.
                            player.setFlySpeed(1);
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §aFly speed set to fast");
                            break;
                        case "normal":
                            player.setFlySpeed(0.1f);
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §aFly speed set to normal");
                            break;
                        case "slow":
                            player.setFlySpeed(0.03f);
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §aFly speed set to slow");
                            break;
                        default:
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid option");
                    }
                    return true;
                }
                case "vanish": {

                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin vanish <player>");
                        return true;
                    }

                    // Prefix lookup as in freeze. The same command vanishes a visible player and
                    // unvanishes a vanished one, based on the in-memory set.
                    Player target = Bukkit.getPlayer(args[2]);
                    if (target == null) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer not found");
                        return true;
                    }

                    if (isVanished(target)) {
                        unvanish(target);
                        sender.sendMessage("§aUnvanished §f" + target.getName());
                    } else {
                        vanish(target);
                        sender.sendMessage("§aVanished §f" + target.getName());
                    }
                    return true;
                }
                case "hat": {
                    if (args.length < 2) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin hat");
                        return true;
                    }
                    // The held item and the helmet swap places, and the whole stack is moved, so a
                    // held stack of 64 dirt ends up on the head as 64. An empty helmet slot leaves
                    // the hand empty.
                    ItemStack handItem = player.getInventory().getItemInMainHand();

                    if (handItem == null || handItem.getType().isAir()) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou're not holding any item/block");
                        return true;
                    }
                    ItemStack oldHelmet = player.getInventory().getHelmet();
                    player.getInventory().setHelmet(handItem);
                    player.getInventory().setItemInMainHand(oldHelmet);
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §aYou are now wearing your held item/block as a hat");
                    return true;
                }
                case "gravity": {
                    if (args.length < 4) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin gravity <add/remove> <falling_block>");
                        return true;
                    }

                    String action = args[2].toLowerCase();
                    // Material.getMaterial wants the exact enum name, so "sand" becomes "SAND"
                    // before lookup. Names that are not blocks are rejected before the list is
                    // read.
                    String blockName = args[3].toUpperCase();
                    Material blockMaterial = Material.getMaterial(blockName);

                    if (blockMaterial == null || !blockMaterial.isBlock()) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid block type: " + blockName);
                        return true;
                    }

                    // The "gravity" list stores material enum names. onEntityChangeBlock cancels a
                    // falling-block change when the affected block's current type is on this list.
                    // Tab completion for "add" offers only falling materials, but any block type
                    // passes here.
                    List<String> gravityList = dataStore.getConfig().getStringList("gravity");

                    switch (action) {
                        case "add":
                            if (!gravityList.contains(blockName)) {
                                gravityList.add(blockName);
                                dataStore.getConfig().set("gravity", gravityList);
                                dataStore.saveConfig();
                                sender.sendMessage("§f§lEventEngine §f⮞⮞ §f" + blockName + " §ahas been added to no gravity list");
                            } else {
                                sender.sendMessage("§f§lEventEngine §f⮞⮞ §f" + blockName + " §cis already in the no gravity list");
                            }
                            break;
                        case "remove":
                            // List.remove returns false when the name was not present, which
                            // selects the "not in the list" message without a separate contains
                            // check.
                            if (gravityList.remove(blockName)) {
                                dataStore.getConfig().set("gravity", gravityList);
                                dataStore.saveConfig();
                                sender.sendMessage("§f§lEventEngine §f⮞⮞ §f" + blockName + " §ehas been removed from no gravity list");
                            } else {
                                sender.sendMessage("§f§lEventEngine §f⮞⮞ §f" + blockName + " §cis not in the no gravity list");
                            }
                            break;
                        default:
                            sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin gravity <add/remove> <falling_block>");
                            break;
                    }
                    return true;
                }
                case "onjoin": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin onjoin <args> <value>");
                        return true;
                    }
                    switch (args[2].toLowerCase()) {
                        case "togglemsg": {
                            if (args.length < 4) {
                                sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin onjoin togglemsg <true/false>");
                                return true;
                            }
                            // When onjoin.enabled is true, onPlayerJoin and onPlayerQuit replace
                            // the default join and quit messages with the configured ones. Any
                            // value but "true" turns this off.
                            boolean state = Boolean.parseBoolean(args[3]);
                            dataStore.getConfig().set("onjoin.enabled", state);
                            dataStore.saveConfig();
                            sender.sendMessage("§f§lEventEngine §f⮞⮞ §aCustom join and leave messages: §f" + state);
                            return true;
                        }
                        case "joinmsg": {
                            if (args.length < 4) {
                                sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin onjoin joinmsg <msg %player%>");
                                return true;
                            }
                            // The message is stored raw. %player% substitution and & color
                            // translation happen in onPlayerJoin when it is broadcast, so
                            // "&a%player% joined" shows the joining player's name in green.
                            String joinmsg = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
                            dataStore.getConfig().set("onjoin.joinmsg", joinmsg);
                            dataStore.saveConfig();
                            sender.sendMessage("§f§lEventEngine §f⮞⮞ §aJoin message set to: §f" + joinmsg);
                            return true;
                        }
                        case "leavemsg": {
                            if (args.length < 4) {
                                sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin onjoin leavemsg <msg %player%>");
                                return true;
                            }
                            // Stored raw like the join message and expanded in onPlayerQuit.
                            String leavemsg = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
                            dataStore.getConfig().set("onjoin.leavemsg", leavemsg);
                            dataStore.saveConfig();
                            sender.sendMessage("§f§lEventEngine §f⮞⮞ §eLeave message set to: §f" + leavemsg);
                            return true;
                        }
                        case "opcreative": {
                            if (args.length < 4) {
                                sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin onjoin opcreative <true/false>");
                                return true;
                            }
                            // When true, onPlayerJoin switches joining operators to creative mode
                            // one second after they join.
                            boolean creative = Boolean.parseBoolean(args[3]);
                            dataStore.getConfig().set("onjoin.opcreative", creative);
                            dataStore.saveConfig();
                            sender.sendMessage("§f§lEventEngine §f⮞⮞ §aCreative to operators on join: §f" + creative);
                            return true;
                        }
                        case "setspawn": {
                            // The sender's current position is stored as six separate keys under
                            // onjoin.spawn, with the world saved by name. onPlayerJoin and
                            // onPlayerRespawn rebuild a Location from these keys and skip the
                            // teleport when no loaded world has that name.
                            Location loc = player.getLocation();
                            dataStore.getConfig().set("onjoin.spawn.x", loc.getX());
                            dataStore.getConfig().set("onjoin.spawn.y", loc.getY());
                            dataStore.getConfig().set("onjoin.spawn.z", loc.getZ());
                            dataStore.getConfig().set("onjoin.spawn.world", loc.getWorld().getName());
                            dataStore.getConfig().set("onjoin.spawn.yaw", loc.getYaw());
                            dataStore.getConfig().set("onjoin.spawn.pitch", loc.getPitch());
                            dataStore.saveConfig();
                            sender.sendMessage("§f§lEventEngine §f⮞⮞ §aSpawn location set");
                            return true;
                        }
                        case "spawn": {
                            if (args.length < 4) {
                                sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin onjoin spawn <true/false>");
                                return true;
                            }
                            // Teleporting on join also needs the onjoin.spawn section, so enabling
                            // this before setspawn has been run has no effect.
                            boolean teleport = Boolean.parseBoolean(args[3]);
                            dataStore.getConfig().set("onjoin.teleportToSpawn", teleport);
                            dataStore.saveConfig();
                            sender.sendMessage("§f§lEventEngine §f⮞⮞ §aTeleport to spawn on join: §f" + teleport);
                            return true;
                        }
                        default: {
                            sender.sendMessage("§f§lEventEngine §f⮞⮞ §cUnknown command");
                            return true;
                        }
                    }
                }
                case "rope": {

                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin rope <args>");
                        return true;
                    }

                    // "none" stops the shared timer, removes every rope bat from the world and
                    // empties both maps. This ends all links at once.
                    if (args[2].equalsIgnoreCase("none")) {
                        if (ropeTaskId != -1) {
                            Bukkit.getScheduler().cancelTask(ropeTaskId);
                            ropeTaskId = -1;
                        }
                        for (UUID uuid : ropeLinks.keySet()) {
                            if (player != null) player.setLeashHolder(null);
                        }
                        for (Entity bat : ropeBats.values()) {
                            if (bat != null && !bat.isDead()) bat.remove();
                        }
                        ropeLinks.clear();
                        ropeBats.clear();
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cAll rope links cleared");
                        return true;
                    }

                    if (args.length < 4) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin rope <firstplayer> <secondplayer>");
                        return true;
                    }

                    // Prefix lookup as in freeze. Both players must be online.
                    Player p1 = Bukkit.getPlayer(args[2]);
                    Player p2 = Bukkit.getPlayer(args[3]);

                    if (p1 == null || p2 == null) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cOne or both players not found");
                        return true;
                    }

                    // A player holds one link: an earlier link of either player ends first, its
                    // partner's entry and both its bats with it.
                    for (UUID linked : new UUID[] {p1.getUniqueId(), p2.getUniqueId()}) {
                        UUID oldPartner = ropeLinks.remove(linked);
                        if (oldPartner != null) ropeLinks.remove(oldPartner);
                        Entity oldBat = ropeBats.remove(linked);
                        if (oldBat != null) oldBat.remove();
                        Entity partnerBat = oldPartner == null ? null : ropeBats.remove(oldPartner);
                        if (partnerBat != null) partnerBat.remove();
                    }

                    // Links are written both ways only after the old links of both players have
                    // been cleared, so each player ends up in exactly one pair.
                    ropeLinks.put(p1.getUniqueId(), p2.getUniqueId());
                    ropeLinks.put(p2.getUniqueId(), p1.getUniqueId());

                    // Each bat spawns at one player and is leashed to the other, so the visible
                    // leash runs between the two players. It is made invisible and silent, and its
                    // AI is turned off so it does not fly away. The timer keeps it on its player
                    // by teleporting it.
                    Bat bat1 = p1.getWorld().spawn(p1.getLocation(), Bat.class);
                    bat1.setInvisible(true);
                    bat1.setSilent(true);
                    bat1.setAI(false);
                    bat1.setLeashHolder(p2);
                    ropeBats.put(p1.getUniqueId(), bat1);

                    Bat bat2 = p2.getWorld().spawn(p2.getLocation(), Bat.class);
                    bat2.setInvisible(true);
                    bat2.setSilent(true);
                    bat2.setAI(false);
                    bat2.setLeashHolder(p1);
                    ropeBats.put(p2.getUniqueId(), bat2);

                    p1.getWorld().playSound(p1.getLocation(), Sound.ENTITY_LEASH_KNOT_PLACE, 1f, 1f);

                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §a" + p1.getName() + " and " + p2.getName() + " are now linked");

                    // One timer serves all links and is started only when none is running. It
                    // starts at once and repeats every 5 ticks, four times a second. When the link
                    // map is empty it cancels itself and resets ropeTaskId.
                    if (ropeTaskId == -1) {
                        ropeTaskId = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
                            if (ropeLinks.isEmpty()) {
                                Bukkit.getScheduler().cancelTask(ropeTaskId);
                                ropeTaskId = -1;
                                return;
                            }

                            for (Map.Entry<UUID, UUID> entry : ropeLinks.entrySet()) {
                                Player one = Bukkit.getPlayer(entry.getKey());
                                Player two = Bukkit.getPlayer(entry.getValue());

                                // Pairs with an offline or unknown player are skipped but not
                                // removed, so the link resumes when both are back online.
                                if (one == null || two == null || !one.isOnline() || !two.isOnline())
                                    continue;

                                // Players are pulled only when more than 3 blocks apart. For
                                // example, with A at x=0 and B at x=5 on the same line, the
                                // normalized direction (1,0,0) times 0.4 gives A a velocity of
                                // (0.4,0,0) toward B.
                                if (one.getLocation().distance(two.getLocation()) > 3) {
                                    Vector pull = two.getLocation().toVector().subtract(one.getLocation().toVector()).normalize().multiply(0.4);
                                    one.setVelocity(pull);
                                    // Vector.multiply changes the vector in place, so this flips
                                    // pull to (-0.4,0,0) and sends B toward A at the same speed.
                                    two.setVelocity(pull.multiply(-1));
                                }
                                Entity b1 = ropeBats.get(one.getUniqueId());
                                Entity b2 = ropeBats.get(two.getUniqueId());
                                // The bats are moved onto their players every run, so the leash
                                // follows the players as they move.
                                if (b1 != null) b1.teleport(one.getLocation());
                                if (b2 != null) b2.teleport(two.getLocation());
                            }
                        }, 0L, 5L).getTaskId();
                    }
                    return true;
                }
                case "opwhitelist": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin opwhitelist <true/false>");
                        return true;
                    }
                    // When true, onPlayerJoin kicks any non-operator who joins with a maintenance
                    // message. Players already online stay connected.
                    boolean opOnly = Boolean.parseBoolean(args[2]);
                    dataStore.getConfig().set("flags.opwhitelist", opOnly);
                    dataStore.saveConfig();
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §aOnly operators whitelist: §f" + opOnly);
                    return true;
                }
                case "pardonall": {
                    if (args.length < 2) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin pardonall");
                        return true;
                    }
                    // Name bans are lifted one by one from the list of banned players. IP bans are
                    // a separate list handled by pardonipall.
                    for (OfflinePlayer banned : Bukkit.getBannedPlayers()) {
                        Bukkit.getBanList(org.bukkit.BanList.Type.NAME).pardon(banned.getName());
                    }
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §aAll player bans have been removed");
                    return true;
                }
                case "pardonipall": {
                    if (args.length < 2) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin pardonipall");
                        return true;
                    }
                    // Each IP ban entry is pardoned by its target address.
                    for (BanEntry entry : Bukkit.getBanList(org.bukkit.BanList.Type.IP).getBanEntries()) {
                        Bukkit.getBanList(org.bukkit.BanList.Type.IP).pardon(entry.getTarget());
                    }
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §aAll IP bans have been removed");
                    return true;
                }
                case "unwhitelistall": {
                    if (args.length < 2) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin unwhitelistall");
                        return true;
                    }
                    for (OfflinePlayer whitelisted : Bukkit.getWhitelistedPlayers()) {
                        // Each whitelisted player is removed. The whitelist on/off setting of the
                        // server is not touched.
                        whitelisted.setWhitelisted(false);
                    }
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §aAll players have been removed from whitelist");
                    return true;
                }
                case "invsee": {

                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin invsee <player>");
                        return true;
                    }

                    Player target = Bukkit.getPlayerExact(args[2]);
                    if (target == null || !target.isOnline()) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer not found");
                        return true;
                    }

                    // The admin sees the target's own inventory, not a snapshot, so changes made
                    // in the window apply to the target. The enderchest case below works the same
                    // way.
                    player.openInventory(target.getInventory());
                    return true;
                }
                case "enderchest": {
                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin enderchest <player>");
                        return true;
                    }

                    Player target = Bukkit.getPlayerExact(args[2]);
                    if (target == null || !target.isOnline()) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer not found");
                        return true;
                    }

                    player.openInventory(target.getEnderChest());
                    return true;
                }
                case "rename": {
                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin rename <name>");
                        return true;
                    }

                    ItemStack item = player.getInventory().getItemInMainHand();
                    if (item == null || item.getType().isAir()) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou must be holding an item to rename");
                        return true;
                    }

                    // & codes in the name are translated. The confirmation uses §r before the name
                    // so the name's own colors show instead of the message's green.
                    String newName = ChatColor.translateAlternateColorCodes('&',
                            String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
                    ItemMeta meta = item.getItemMeta();
                    meta.setDisplayName(newName);
                    item.setItemMeta(meta);
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §aItem renamed to §r" + newName);
                    return true;
                }
                case "enchant": {
                    if (args.length < 4) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin enchant <enchant> <level>");
                        return true;
                    }

                    ItemStack item = player.getInventory().getItemInMainHand();
                    if (item == null || item.getType().isAir()) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou must be holding an item to enchant");
                        return true;
                    }

                    // The enchantment is looked up by its minecraft namespaced key in lowercase,
                    // so "SHARPNESS" and "sharpness" both resolve to minecraft:sharpness.
                    Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(args[2].toUpperCase().toLowerCase()));
                    if (enchantment == null) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cUnknown enchantment: " + args[2]);
                        return true;
                    }

                    int level;
                    try {
                        level = Integer.parseInt(args[3]);
                    } catch (NumberFormatException e) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid level: " + args[3]);
                        return true;
                    }

                    // addUnsafeEnchantment skips level caps and item-type checks, so a level of
                    // 100 or an enchantment that does not fit the item is applied as given.
                    item.addUnsafeEnchantment(enchantment, level);
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §aAdded enchantment §f" +
                            enchantment.getKey().getKey() + " §alevel §f" + level);
                    return true;
                }
                case "lore": {
                    if (args.length < 4) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin lore <add/remove> <text/line>");
                        return true;
                    }

                    ItemStack item = player.getInventory().getItemInMainHand();
                    if (item == null || item.getType().isAir()) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou must be holding an item to edit its lore");
                        return true;
                    }

                    ItemMeta meta = item.getItemMeta();
                    // Existing lore is copied into a new list. Changes reach the item only through
                    // setLore followed by setItemMeta.
                    List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();

                    switch (args[2].toLowerCase()) {
                        case "add":
                            String newLore = ChatColor.translateAlternateColorCodes('&',
                                    String.join(" ", Arrays.copyOfRange(args, 3, args.length)));
                            lore.add(newLore);
                            meta.setLore(lore);
                            item.setItemMeta(meta);
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §aLore line added: §f" + newLore);
                            break;
                        case "remove":
                            try {
                                // Line numbers are 1-based for the user: "1" removes index 0.
                                // Zero, negative numbers and numbers past the last line give
                                // "Invalid lore line number".
                                int index = Integer.parseInt(args[3]) - 1;
                                if (index >= 0 && index < lore.size()) {
                                    String removed = lore.remove(index);
                                    meta.setLore(lore);
                                    item.setItemMeta(meta);
                                    player.sendMessage("§f§lEventEngine §f⮞⮞ §aRemoved lore line: §r" + removed);
                                } else {
                                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid lore line number");
                                }
                            } catch (NumberFormatException e) {
                                player.sendMessage("§f§lEventEngine §f⮞⮞ §cPlease enter a valid number for the line to remove");
                            }
                            break;
                        default:
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid command");
                    }
                    return true;
                }
                case "modeldata": {
                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin modeldata <number>");
                        return true;
                    }

                    ItemStack item = player.getInventory().getItemInMainHand();
                    if (item == null || item.getType().isAir()) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou must be holding an item to set model data");
                        return true;
                    }

                    try {
                        // Any int is accepted, including negatives. The value replaces earlier
                        // model data on the item.
                        int modelData = Integer.parseInt(args[2]);
                        ItemMeta meta = item.getItemMeta();
                        meta.setCustomModelData(modelData);
                        item.setItemMeta(meta);
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §aCustom model data set to §f" + modelData);
                    } catch (NumberFormatException e) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cModel data must be a number");
                    }
                    return true;
                }

                case "attribute": {
                    if (args.length < 5) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin attribute <attribute> <slottype> <amount>");
                        return true;
                    }

                    ItemStack item = player.getInventory().getItemInMainHand();
                    if (item == null || item.getType().isAir()) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou must be holding an item to edit attributes");
                        return true;
                    }

                    // Names are uppercased and matched against the enum constants, so "head"
                    // becomes EquipmentSlot.HEAD. A wrong attribute or slot name gets its own
                    // error before anything changes.
                    String attributeName = args[2].toUpperCase();
                    String slotName = args[3].toUpperCase();
                    String amountStr = args[4];

                    Attribute attribute;
                    try {
                        attribute = Attribute.valueOf(attributeName);
                    } catch (IllegalArgumentException e) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid attribute type");
                        return true;
                    }

                    EquipmentSlot slot;
                    try {
                        slot = EquipmentSlot.valueOf(slotName);
                    } catch (IllegalArgumentException e) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cUse HAND, OFF_HAND, HEAD, CHEST, LEGS, or FEET");
                        return true;
                    }

                    double amount;
                    try {
                        amount = Double.parseDouble(amountStr);
                    } catch (NumberFormatException e) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cAmount must be a number");
                        return true;
                    }

                    ItemMeta meta = item.getItemMeta();
                    if (meta == null) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cThis item cannot have attributes");
                        return true;
                    }

                    // Earlier modifiers of this attribute on the same slot are removed first, so
                    // running the command twice replaces the value instead of stacking it. The
                    // loop walks a HashMultimap copy, so removing from the meta does not alter the
                    // collection being iterated.
                    if (meta.hasAttributeModifiers()) {
                        Multimap<Attribute, AttributeModifier> attributes = HashMultimap.create(meta.getAttributeModifiers());
                        for (AttributeModifier modifier : attributes.get(attribute)) {
                            if (modifier.getSlot() == slot) {
                                meta.removeAttributeModifier(attribute, modifier);
                            }
                        }
                    }

                    // ADD_NUMBER adds the amount to the attribute's value while the item is in the
                    // given slot, for example 5 adds five points. The modifier is named after the
                    // attribute and gets a random UUID.
                    AttributeModifier modifier = new AttributeModifier(
                            UUID.randomUUID(),
                            attribute.name(),
                            amount,
                            AttributeModifier.Operation.ADD_NUMBER,
                            slot
                    );

                    meta.addAttributeModifier(attribute, modifier);
                    item.setItemMeta(meta);
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §aAdded attribute §f" + attributeName + " §ato slot §f" + slotName + " §awith amount §f" + amount);
                    return true;
                }
                case "actionbar": {
                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin actionbar <text>");
                        return true;
                    }

                    // Text from args[2] on is rejoined, & codes are translated, and
                    // TextComponent.fromLegacyText turns the § codes into components for the
                    // action bar.
                    String actionBarMessage = ChatColor.translateAlternateColorCodes('&',
                            String.join(" ", Arrays.copyOfRange(args, 2, args.length)));

                    for (Player online : Bukkit.getOnlinePlayers()) {
                        online.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(actionBarMessage));
                    }

                    player.sendMessage("§f§lEventEngine §f⮞⮞ §aSent actionbar message to all players");
                    return true;
                }
                case "falldamage": {
                    if (args.length < 3) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin falldamage <true/false>");
                        return true;
                    }

                    String value = args[2].toLowerCase();
                    if (!value.equals("true") && !value.equals("false")) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlease use true or false");
                        return true;
                    }

                    // onEntityDamage reads this with a default of true, so fall damage applies
                    // until it is saved as false.
                    boolean enableFallDamage = Boolean.parseBoolean(value);
                    dataStore.getConfig().set("flags.falldamage", enableFallDamage);
                    dataStore.saveConfig();
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §7Fall damage has been set to " + (enableFallDamage ? "§aenabled" : "§cdisabled"));
                    return true;
                }
                default:
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine admin <args>");
                    break;
            }
            // A subcommand that breaks out of the switch has already answered the player.
            return true;
        }
        // Returned for non-player senders, so Bukkit prints the command's registered usage.
        return false;
    }

    /**
     * Suggestions depend only on how many arguments have been typed. One argument gets the
     * subcommand names, two get values for the subcommand in args[0], and three or four get deeper
     * values. Most branches add to one shared list, but the enchant, attribute and gravity
     * branches return their own lists directly.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            Collections.addAll(completions, "playerdata", "grab", "pvp", "freeze", "unfreeze", "freeze-all", "unfreeze-all", "build", "break", "drops", "hunger", "nether", "end", "repair", "title", "broadcast", "mute", "unmute", "global", "heal", "healthbar", "flyspeed", "vanish", "hat", "gravity", "onjoin", "rope", "opwhitelist", "pardonall", "pardonipall", "unwhitelistall", "invsee", "enderchest", "rename", "enchant", "lore", "modeldata", "attribute", "actionbar", "falldamage");
        } else if (args.length == 2) {
            String option = args[0].toLowerCase();
            switch (option) {
                case "playerdata":
                    completions.add("clearall");
                    completions.addAll(getPlayerdataNames());
                    break;
                case "heal":
                case "rope":
                case "vanish":
                case "healthbar":
                case "repair":
                case "mute":
                case "freeze":
                case "invsee":
                case "enderchest":
                    // Several subcommands share the online-player name list, and this step adds
                    // their extra keyword in front: "none" for healthbar and rope, and "all" for
                    // heal.
                    if (option.equals("healthbar") || option.equals("rope")) {
                        completions.add("none");
                    }
                    if (option.equals("heal")) {
                        completions.add("all");
                    }
                    for (Player online : Bukkit.getOnlinePlayers()) {
                        completions.add(online.getName());
                    }
                    break;
                case "unmute":
                    // These are the lowercased names saved by mute, so suggestions appear in
                    // lowercase.
                    completions.addAll(dataStore.getConfig().getStringList("muted"));
                    break;
                case "unfreeze":
                    // These names come from the saved frozen list, so they can include offline
                    // players.
                    completions.addAll(dataStore.getConfig().getStringList("frozen-players"));
                    break;
                case "onjoin":
                    Collections.addAll(completions, "joinmsg", "leavemsg", "opcreative", "setspawn", "spawn", "togglemsg");
                    break;
                case "grab":
                case "lightning":
                case "opwhitelist":
                    Collections.addAll(completions, "true", "false");
                    break;
                case "gravity":
                case "lore":
                    Collections.addAll(completions, "add", "remove");
                    break;
                case "global":
                    Collections.addAll(completions, "mute", "unmute");
                    break;
                case "flyspeed":
                    Collections.addAll(completions, "fast", "normal", "slow");
                    break;
                case "title":
                    completions.add("<title/subtitle>");
                    break;
                case "broadcast":
                case "actionbar":
                    completions.add("<text>");
                    break;
                case "pvp":
                case "falldamage":
                case "build":
                case "break":
                case "drops":
                case "hunger":
                case "nether":
                case "end":
                    Collections.addAll(completions, "true", "false");
                    break;
                case "rename":
                    completions.add("<name>");
                    break;
                case "enchant":
                    List<String> enchantments = new ArrayList<>();
                    // Enchantments are offered by the key part of their namespaced key, the form
                    // the enchant subcommand looks up.
                    for (Enchantment enchant : Enchantment.values()) {
                        if (enchant != null && enchant.getKey() != null) {
                            enchantments.add(enchant.getKey().getKey().toLowerCase());
                        }
                    }
                    return enchantments;
                case "modeldata":
                    completions.add("<number>");
                    break;
                case "attribute":
                    return Arrays.stream(Attribute.values()).map(attr -> attr.name().toLowerCase()).collect(Collectors.toList());
            }
        } else if (args.length == 3) {
            String option = args[0].toLowerCase();
            String subOption = args[1].toLowerCase();

            if (option.equals("rope")) {
                for (Player online : Bukkit.getOnlinePlayers()) {
                    completions.add(online.getName().toLowerCase());
                }
            } else if (option.equals("gravity")) {
                if (subOption.equals("add")) {
                    // Only blocks that fall are offered, using isNoGravityMaterial, and in
                    // lowercase, which the gravity command uppercases back.
                    return Arrays.stream(Material.values()).filter(Material::isBlock).filter(this::isNoGravityMaterial).map(mat -> mat.name().toLowerCase()).collect(Collectors.toList());
                } else if (subOption.equals("remove")) {
                    // The stored enum names are returned as saved, in uppercase.
                    return dataStore.getConfig().getStringList("gravity");
                }
            } else if (option.equals("onjoin")) {
                if (subOption.equals("opcreative") || subOption.equals("spawn") || subOption.equals("togglemsg")) {
                    Collections.addAll(completions, "true", "false");
                } else if (subOption.equals("joinmsg") || subOption.equals("leavemsg")) {
                    completions.add("<msg %player%>");
                }
            } else if (option.equals("enchant")) {
                Collections.addAll(completions, "<level>", "1", "2", "3", "4", "5", "10", "100");
            } else if (option.equals("lore")) {
                if (subOption.equals("add")) {
                    completions.add("<msg %player%>");
                } else if (subOption.equals("remove")) {
                    // Lore line numbers start at 1, matching the removal code's minus-one step.
                    Collections.addAll(completions, "<line>", "1", "2", "3", "4", "5");
                }
            } else if (option.equals("attribute")) {
                return Arrays.stream(EquipmentSlot.values()).map(Enum::name).toList();
            }
        } else if (args.length == 4) {
            String option = args[0].toLowerCase();
            if (option.equals("attribute")) {
                completions.add("<amount>");
            }
        }
        return completions;
    }

    /**
     * Builds name suggestions from the first loaded world's playerdata folder, whose files are
     * named by player UUID plus ".dat". Each UUID is turned into a known offline name. Files whose
     * base name is not a UUID throw IllegalArgumentException and are skipped, and UUIDs with no
     * known name are left out. A missing folder yields an empty list.
     */
    private List<String> getPlayerdataNames() {
        List<String> names = new ArrayList<>();
        File worldFolder = Bukkit.getWorlds().get(0).getWorldFolder();
        File playerDataFolder = new File(worldFolder, "playerdata");
        if (playerDataFolder.exists() && playerDataFolder.isDirectory()) {
            File[] playerFiles = playerDataFolder.listFiles((dir, name) -> name.endsWith(".dat"));
            if (playerFiles != null) {
                for (File playerFile : playerFiles) {
                    String uuid = playerFile.getName().replace(".dat", "");
                    try {
                        String playerName = Bukkit.getOfflinePlayer(UUID.fromString(uuid)).getName();
                        if (playerName != null) {
                            names.add(playerName);
                        }
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }
        return names;
    }

    /**
     * Grabbing needs the clicking player to be on the "grab" list and sneaking, and the clicked
     * entity must be living. A player can hold one entity at a time, so further clicks are ignored
     * until the held one is thrown.
     */
    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();

        if (!dataStore.getConfig().getStringList("grab").contains(player.getName())) return;

        if (player.isSneaking()) {
            if (grabbedEntities.containsKey(player.getUniqueId())) {
                return;
            }

            Entity target = event.getRightClicked();

            if (target instanceof LivingEntity) {
                grabbedEntities.put(player.getUniqueId(), target);
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aYou grabbed " + target.getName());
                // The held entity is recorded before the trail task starts, so the task can find
                // it in grabbedEntities from its first run.
                startGrab(player, target);
            }
        }
    }

    /**
     * The throw happens on a sneak toggle that arrives while the player is not reported as
     * sneaking and is holding an entity. The entry is removed first, so the same entity cannot be
     * thrown twice.
     */
    @EventHandler
    public void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
        Player player = event.getPlayer();

        if (!dataStore.getConfig().getStringList("grab").contains(player.getName())) return;

        if (!player.isSneaking() && grabbedEntities.containsKey(player.getUniqueId())) {
            Entity grabbed = grabbedEntities.remove(player.getUniqueId());

            if (grabbed != null) {
                throwEntity(player, grabbed);
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aYou threw " + grabbed.getName());
            }
        }
    }

    private void startGrab(Player player, Entity target) {
        // Starts a ParticleTrailTask at once and runs it every tick. It is handed this object, the
        // player and the target.
        new ParticleTrailTask(this, player, target).runTaskTimer(plugin, 0L, 1L);
    }

    private void throwEntity(Player player, Entity target) {
        // The throw is the look direction doubled, with 1 added upward. Looking level along x
        // gives (2,1,0), while looking straight down gives (0,-1,0), which still sends the entity
        // downward.
        Vector direction = player.getLocation().getDirection().normalize().multiply(2).add(new Vector(0, 1, 0));
        target.setVelocity(direction);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1f, 1f);
    }

    /**
     * Operators are not affected. For others, cancelling the move event holds a frozen player in
     * place. With hunger off, food and saturation are refilled to full on each move, so hunger
     * cannot drop while the player is moving.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();

        if (player.isOp()) return;

        if (getFrozenPlayers().contains(player.getName())) {
            event.setCancelled(true);
        }
        if (!dataStore.getConfig().getBoolean("flags.hunger")) {
            player.setSaturation(20f);
            player.setFoodLevel(20);
        }
    }

    /**
     * The frozen list is keyed by player name and saved only when it actually changes. Freezing an
     * already listed player does nothing.
     */
    public void freeze(Player player) {
        List<String> frozen = getFrozenPlayers();
        if (!frozen.contains(player.getName())) {
            frozen.add(player.getName());
            dataStore.getConfig().set("frozen-players", frozen);
            dataStore.saveConfig();
        }
    }

    /**
     * Saves only when the name was on the list. An unlisted player leaves the configuration
     * untouched.
     */
    public void unfreeze(Player player) {
        List<String> frozen = getFrozenPlayers();
        if (frozen.contains(player.getName())) {
            frozen.remove(player.getName());
            dataStore.getConfig().set("frozen-players", frozen);
            dataStore.saveConfig();
        }
    }

    /**
     * Blocks damage only when both the direct damager and the victim are players. The PvP flag
     * defaults to true, so a missing key leaves PvP on, and the attacker is told why the hit did
     * nothing.
     */
    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player attacker && event.getEntity() instanceof Player) {
            if (!dataStore.getConfig().getBoolean("flags.pvp", true)) {
                event.setCancelled(true);
                attacker.sendMessage("§cPvP is currently disabled");
            }
        }
    }

    /**
     * Operators are not affected. With flags.deathban true, the ban and kick run on a later server
     * tick through the scheduler, and are skipped if the name is already banned. With flags.drops
     * false the drop list is emptied, but a missing drops key keeps drops here because of the true
     * default.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player dead = event.getEntity();

        if (dead.isOp()) return;

        if (dataStore.getConfig().getBoolean("flags.deathban", false)) {
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (!Bukkit.getBanList(org.bukkit.BanList.Type.NAME).isBanned(dead.getName())) {
                    Bukkit.getBanList(org.bukkit.BanList.Type.NAME).addBan(dead.getName(), "§c§l☠ Dead ☠\n §fThanks For Playing", null, null);
                    dead.kickPlayer("§c§l☠ Dead ☠\n §fThanks For Playing");
                }
            });
        }
        if (!dataStore.getConfig().getBoolean("flags.drops", true)) {
            event.getDrops().clear();
        }
    }

    /**
     * Returns the saved list of frozen names, or an empty list when the key is absent, as after
     * unfreeze-all. freeze and unfreeze write their changed list back with set, so edits reach the
     * configuration only through that call.
     */
    public List<String> getFrozenPlayers() {
        return dataStore.getConfig().getStringList("frozen-players");
    }

    /**
     * Non-operators cannot break blocks unless flags.break is true. getBoolean with no default
     * reads a missing key as false, so breaking starts out blocked.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.getPlayer().isOp()) return;

        if (!dataStore.getConfig().getBoolean("flags.break")) {
            event.setCancelled(true);
        }
    }

    /**
     * Same rule as breaking, with flags.build, so placing is blocked for non-operators while the
     * key is missing.
     */
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (event.getPlayer().isOp()) return;

        if (!dataStore.getConfig().getBoolean("flags.build")) {
            event.setCancelled(true);
        }
    }

    /**
     * Uses no default, so a missing flags.drops blocks dropping items for non-operators.
     * onPlayerDeath reads the same key with a default of true.
     */
    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        if (event.getPlayer().isOp()) return;

        if (!dataStore.getConfig().getBoolean("flags.drops")) {
            event.setCancelled(true);
        }
    }

    /**
     * With hunger off, non-operators cannot eat or drink. onPlayerMove keeps their food full
     * instead.
     */
    @EventHandler
    public void onPlayerItemConsume(PlayerItemConsumeEvent event) {
        if (event.getPlayer().isOp()) return;

        if (!dataStore.getConfig().getBoolean("flags.hunger")) {
            event.setCancelled(true);
        }
    }

    /**
     * The destination world's environment decides which flag applies. Both flags default to true,
     * so portals work until a flag is saved as false. This check has no operator exemption.
     */
    @EventHandler
    public void onPlayerPortal(PlayerPortalEvent event) {
        World.Environment env = event.getTo().getWorld().getEnvironment();
        if (env == World.Environment.NETHER && !dataStore.getConfig().getBoolean("flags.nether", true)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("§cThe Nether is currently disabled");
        }
        if (env == World.Environment.THE_END && !dataStore.getConfig().getBoolean("flags.end", true)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("§cThe End is currently disabled");
        }
    }

    /**
     * Boats are handled apart from player portal events. Each player riding the boat is checked,
     * and one player heading to a disabled dimension cancels the trip for the whole boat. Every
     * player passenger gets the message.
     */
    @EventHandler
    public void onEntityPortal(org.bukkit.event.entity.EntityPortalEvent event) {
        if (!(event.getEntity() instanceof org.bukkit.entity.Boat)) return;
        org.bukkit.entity.Boat boat = (org.bukkit.entity.Boat) event.getEntity();
        for (Entity passenger : boat.getPassengers()) {
            if (!(passenger instanceof Player)) continue;
            Player player = (Player) passenger;
            World.Environment env = event.getTo().getWorld().getEnvironment();
            if (env == World.Environment.NETHER && !dataStore.getConfig().getBoolean("flags.nether", true)) {
                event.setCancelled(true);
                player.sendMessage("§cThe Nether is currently disabled");
            }
            if (env == World.Environment.THE_END && !dataStore.getConfig().getBoolean("flags.end", true)) {
                event.setCancelled(true);
                player.sendMessage("§cThe End is currently disabled");
            }
        }
    }

    /**
     * Runs off the main thread, so the refusal message is sent through runTask on the main thread.
     * Operators are never blocked. Global mute can be bypassed by permission, but a personal mute
     * cannot. Because the personal check comes second, its message wins when both apply.
     */
    @EventHandler
    public void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String name = player.getName().toLowerCase();

        if (player.isOp()) return;

        boolean cancel = false;
        String reason = null;

        if (dataStore.getConfig().getBoolean("flags.globalmute", false)) {
            if (!player.hasPermission("eventengine.globalmute.bypass")) {
                cancel = true;
                reason = "§cChat is currently muted for everyone";
            }
        }

        List<String> muted = dataStore.getConfig().getStringList("muted");
        if (muted.contains(name)) {
            cancel = true;
            reason = "§cYou are muted";
        }

        if (cancel) {
            event.setCancelled(true);
            final String finalReason = reason;
            Bukkit.getScheduler().runTask(plugin, () -> player.sendMessage(finalReason));
        }
    }

    /**
     * A message starting with "#" goes to staff chat instead of public chat. This happens only if
     * the sender's staffchat permission is both granted and explicitly set, so a permission
     * granted by default without being set is not enough. The "#" is dropped from the forwarded
     * text.
     */
    @EventHandler
    public void onStaffChatMessage(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String msg = event.getMessage();
        if (msg.startsWith("#")) {
            if (player.hasPermission("eventengine.staffchat") && player.isPermissionSet("eventengine.staffchat")) {
                event.setCancelled(true);
                sendStaffChat(player, msg.substring(1));
            }
        }
    }

    /**
     * & codes in the message are translated. For example "#meet at &cspawn" from Alex becomes
     * "[StaffChat] Alex: meet at spawn" with "spawn" in red. Recipients need only hasPermission,
     * not an explicitly set permission.
     */
    private void sendStaffChat(Player player, String msg) {
        String fullMessage = "§8[§cStaffChat§8] §7" + player.getName() + "§f: " + ChatColor.translateAlternateColorCodes('&', msg);
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.hasPermission("eventengine.staffchat")) {
                online.sendMessage(fullMessage);
            }
        }
    }

    /**
     * Hides the player from everyone online except themselves, with this plugin as the hider.
     * Players who join later are covered by onPlayerJoinVanish.
     */
    public void vanish(Player player) {
        vanishedPlayers.add(player.getUniqueId());
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (!online.equals(player)) {
                online.hidePlayer(plugin, player);
            }
        }
        player.sendMessage("§f§lEventEngine §f⮞⮞ §aYou are now vanished");
    }

    /**
     * Shows the player to everyone online again and drops them from the set. Players who join
     * later then see them too, since the join handler no longer hides them.
     */
    public void unvanish(Player player) {
        vanishedPlayers.remove(player.getUniqueId());
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (!online.equals(player)) {
                online.showPlayer(plugin, player);
            }
        }
        player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou are no longer vanished");
    }

    public boolean isVanished(Player player) {
        return vanishedPlayers.contains(player.getUniqueId());
    }

    /**
     * Handles two cases on join. The newcomer is hidden from any vanished players who are online,
     * and a newcomer who is still in the vanished set, for example after a rejoin, is hidden from
     * everyone else.
     */
    @EventHandler
    public void onPlayerJoinVanish(PlayerJoinEvent event) {
        Player joiningPlayer = event.getPlayer();
        for (UUID uuid : vanishedPlayers) {
            Player vanished = Bukkit.getPlayer(uuid);
            if (vanished != null && vanished.isOnline()) {
                joiningPlayer.hidePlayer(plugin, vanished);
            }
        }
        if (isVanished(joiningPlayer)) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (!online.equals(joiningPlayer)) {
                    online.hidePlayer(plugin, joiningPlayer);
                }
            }
        }
    }

    /**
     * Handles only falling-block entities. The change is cancelled when the affected block's
     * current type is a listed material name, so listed types such as SAND are kept from changing
     * through falling.
     */
    @EventHandler
    public void onEntityChangeBlock(EntityChangeBlockEvent event) {
        if (event.getEntityType() == EntityType.FALLING_BLOCK) {
            Material material = event.getBlock().getType();
            List<String> gravityBlocks = dataStore.getConfig().getStringList("gravity");

            boolean isBlocked = gravityBlocks.contains(material.name());

            if (isBlocked) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * Lists the falling block types offered by tab completion: sand, red sand, gravel, the three
     * anvil states, the dragon egg, and every material whose name ends in "_CONCRETE_POWDER",
     * which covers all concrete powder colors.
     */
    private boolean isNoGravityMaterial(Material mat) {
        return mat == Material.SAND ||
                mat == Material.GRAVEL ||
                mat == Material.RED_SAND ||
                mat == Material.ANVIL ||
                mat == Material.CHIPPED_ANVIL ||
                mat == Material.DAMAGED_ANVIL ||
                mat == Material.DRAGON_EGG ||
                mat.name().endsWith("_CONCRETE_POWDER");
    }

    /**
     * Runs at HIGHEST priority, after lower-priority join handlers. A non-operator kicked by the
     * maintenance flag returns early, so no gamemode, teleport or custom join message is applied.
     * The gamemode change and spawn teleport are both delayed by 20 ticks, one second.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        boolean opOnly = dataStore.getConfig().getBoolean("flags.opwhitelist", false);
        if (opOnly && !player.isOp()) {
            String kickMessage = ChatColor.translateAlternateColorCodes('§',
                    "§4§lMAINTENANCE\n" +
                            "§cOnly server operators can join at this time\n" +
                            "§cPlease try again later");
            player.kickPlayer(kickMessage);
            return;
        }

        if (dataStore.getConfig().getBoolean("onjoin.opcreative") && player.isOp()) {
            Bukkit.getScheduler().runTaskLater(plugin,
                    () -> player.setGameMode(GameMode.CREATIVE),
                    20L);
        }

        // The teleport needs both the toggle and a saved onjoin.spawn section. The world is looked
        // up by its saved name, and an unloaded or renamed world skips the teleport silently.
        if (dataStore.getConfig().getBoolean("onjoin.teleportToSpawn") && dataStore.getConfig().contains("onjoin.spawn")) {
            double x = dataStore.getConfig().getDouble("onjoin.spawn.x");
            double y = dataStore.getConfig().getDouble("onjoin.spawn.y");
            double z = dataStore.getConfig().getDouble("onjoin.spawn.z");
            float yaw = (float) dataStore.getConfig().getDouble("onjoin.spawn.yaw");
            float pitch = (float) dataStore.getConfig().getDouble("onjoin.spawn.pitch");
            String worldName = dataStore.getConfig().getString("onjoin.spawn.world");

            World spawnWorld = Bukkit.getWorld(worldName);
            if (spawnWorld != null) {
                Location spawnLoc = new Location(spawnWorld, x, y, z, yaw, pitch);

                Bukkit.getScheduler().runTaskLater(plugin,
                        () -> player.teleport(spawnLoc),
                        20L);
            }
        }

        // With custom messages off the default join message stays. With them on, the default is
        // removed, and an empty or blank joinmsg leaves no join message at all.
        if (!dataStore.getConfig().getBoolean("onjoin.enabled", false)) {
            return;
        }

        String joinMsg = dataStore.getConfig().getString("onjoin.joinmsg");
        event.setJoinMessage(null);
        if (joinMsg != null && !joinMsg.trim().isEmpty()) {
            // %player% is replaced before & codes are translated, so "&e%player% joined"
            // broadcasts the player's name in yellow.
            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', joinMsg.replace("%player%", player.getName())));
        }
    }

    /**
     * Mirrors the join message rule: with custom messages on, the default quit message is removed
     * and the configured one, if not blank, is broadcast with %player% and & codes expanded.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (!dataStore.getConfig().getBoolean("onjoin.enabled", false)) {
            return;
        }

        Player player = event.getPlayer();
        String leaveMsg = dataStore.getConfig().getString("onjoin.leavemsg");
        event.setQuitMessage(null);
        if (leaveMsg != null && !leaveMsg.trim().isEmpty()) {
            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', leaveMsg.replace("%player%", player.getName())));
        }
    }

    /**
     * Uses its own toggle, "onrespawn.teleportToSpawn", but the spawn saved by "onjoin setspawn".
     * The teleport runs one second after respawn and only if the player is still online. The
     * respawn location itself is left unchanged.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        if (dataStore.getConfig().getBoolean("onrespawn.teleportToSpawn") &&
                dataStore.getConfig().contains("onjoin.spawn")) {
            double x = dataStore.getConfig().getDouble("onjoin.spawn.x");
            double y = dataStore.getConfig().getDouble("onjoin.spawn.y");
            double z = dataStore.getConfig().getDouble("onjoin.spawn.z");
            float yaw = (float) dataStore.getConfig().getDouble("onjoin.spawn.yaw");
            float pitch = (float) dataStore.getConfig().getDouble("onjoin.spawn.pitch");
            String worldName = dataStore.getConfig().getString("onjoin.spawn.world");

            World spawnWorld = Bukkit.getWorld(worldName);
            if (spawnWorld != null) {
                Location spawnLoc = new Location(spawnWorld, x, y, z, yaw, pitch);
                Player player = event.getPlayer();

                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    if (player.isOnline()) {
                        player.teleport(spawnLoc);
                    }
                }, 20L);
            }
        }
    }

    /**
     * Fall damage is cancelled for every entity, not only players, when flags.falldamage is saved
     * as false. A missing key keeps fall damage.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        if (event.getCause() == EntityDamageEvent.DamageCause.FALL) {
            if (!dataStore.getConfig().getBoolean("flags.falldamage", true)) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * The whole command line is lowercased first, so "/PL" and "/Plugins" match as well. Operators
     * are never blocked.
     */
    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        String command = event.getMessage().toLowerCase();

        if (!player.isOp()) {
            // "/pl" and "/plugins" are blocked only on an exact match, "/me" alone or with
            // arguments. The other commands are blocked by prefix, which also catches namespaced
            // forms and arguments.
            if (command.equals("/pl") ||
                    command.equals("/plugins") ||
                    command.startsWith("/bukkit:") ||
                    command.startsWith("/minecraft:") ||
                    command.startsWith("/teammsg") ||
                    command.equals("/me") || command.startsWith("/me ")) {
                event.setCancelled(true);
            }
        }
    }
}
