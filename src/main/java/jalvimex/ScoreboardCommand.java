/*
 * Runs the scoreboard subcommands of the eventengine command. Each command edits the YAML-backed
 * settings held by ScoreboardConfig, and most then rebuild every online player's sidebar. A phase
 * timer steps through the configured phase list in a repeating sync task that runs every 20 ticks
 * (one second). On each run it lowers a seconds counter, saves the current phase index when it
 * moves to a new phase, and redraws all boards. The fields currentPhase, phaseSecondsLeft and
 * phaseTaskId are shared between the command handlers and that task, and start, reset, skip and
 * reload all rewrite them. Each sidebar is a new Scoreboard built per player, with the %phase%,
 * %time% and %alive% placeholders filled in at build time.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class ScoreboardCommand implements CommandExecutor, TabCompleter, Listener {
    /**
     * Zero-based index into the "phases" list. It is read by the timer task and saved as
     * "current-phase" when start, reset, skip and the timer set it.
     */
    private int currentPhase = 0;
    /**
     * Seconds shown by %time%. The timer task lowers it by one per run and reloads it from
     * "phase-timers.<index>" whenever the phase changes.
     */
    private int phaseSecondsLeft = 0;
    /**
     * Id of the running repeating task, with -1 meaning none is scheduled. Code checks it before
     * cancelling and sets it back to -1 afterwards.
     */
    private int phaseTaskId = -1;
    private final EventEngine plugin;
    /**
     * All reads and writes go through config.getConfig() on each use rather than through a cached
     * copy, so a reload that swaps in a new FileConfiguration is seen at once.
     */
    private ScoreboardConfig config;

    public ScoreboardCommand(EventEngine plugin, ScoreboardConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player))
            return false;
        Player player = (Player) sender;

        if (!command.getName().equalsIgnoreCase("eventengine")) return false;

        switch (args[1].toLowerCase()) {
            case "settitle" -> {
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §c/eventengine scoreboard settitle <title>");
                    return true;
                }
                // Rejoins the remaining words with single spaces. For example, args [scoreboard,
                // settitle, &a, My, Event] give "&a My Event", and '&' codes are translated only
                // when the board is built.
                String title = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                config.getConfig().set("scoreboard.title", title);
                config.saveConfig();
                refreshAllScoreboards();
                for (Player p : Bukkit.getOnlinePlayers()) {
                    updateScoreboard(p);
                }
                player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §aScoreboard title set to " + title);
            }
            case "addline" -> {
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §c/eventengine scoreboard addline <text>");
                    return true;
                }
                // The list is edited locally and then written back with set. saveConfig persists
                // it, and the rebuild makes the new row appear for everyone online.
                List<String> lines = config.getConfig().getStringList("scoreboard.lines");
                lines.add(String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
                config.getConfig().set("scoreboard.lines", lines);
                config.saveConfig();
                refreshAllScoreboards();
                for (Player p : Bukkit.getOnlinePlayers()) {
                    updateScoreboard(p);
                }
                player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §aLine added to scoreboard");
            }
            case "removeline" -> {
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §c/eventengine scoreboard removeline <index>");
                    return true;
                }
                try {
                    int index = Integer.parseInt(args[2]);
                    List<String> lines = config.getConfig().getStringList("scoreboard.lines");
                    // Indexes are zero-based, the same numbers tab completion offers. An index out
                    // of range only reports an error and leaves the config unchanged.
                    if (index >= 0 && index < lines.size()) {
                        lines.remove(index);
                        config.getConfig().set("scoreboard.lines", lines);
                        config.saveConfig();
                        refreshAllScoreboards();
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            updateScoreboard(p);
                        }
                        player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §eLine removed");
                    } else {
                        player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cInvalid index");
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cInvalid number");
                }
            }
            case "setline" -> {
                if (args.length < 4) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §c/eventengine scoreboard setline <index> <text>");
                    return true;
                }
                try {
                    int index = Integer.parseInt(args[2]);
                    List<String> lines = config.getConfig().getStringList("scoreboard.lines");
                    if (index >= 0 && index < lines.size()) {
                        // The new text is everything from args[3] onward, so multi-word lines keep
                        // their spaces.
                        lines.set(index, String.join(" ", Arrays.copyOfRange(args, 3, args.length)));
                        config.getConfig().set("scoreboard.lines", lines);
                        config.saveConfig();
                        refreshAllScoreboards();
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            updateScoreboard(p);
                        }
                        player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §eLine updated");
                    } else {
                        player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cInvalid index");
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cInvalid number");
                }
            }
            case "toggle" -> {
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §c/eventengine scoreboard toggle <true/false>");
                    return true;
                }
                // The value is matched case-insensitively. When the board is disabled, the refresh
                // gives each player an empty board, which clears their sidebar.
                if (args[2].equalsIgnoreCase("true")) {
                    config.getConfig().set("scoreboard.enabled", true);
                    config.saveConfig();
                    refreshAllScoreboards();
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §aScoreboard enabled");
                } else if (args[2].equalsIgnoreCase("false")) {
                    config.getConfig().set("scoreboard.enabled", false);
                    config.saveConfig();
                    refreshAllScoreboards();
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cScoreboard disabled");
                } else {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cInvalid value");
                }
            }
            // Phase edits are saved but do not redraw boards. A change reaches the sidebar on the
            // next timer run or the next command that refreshes.
            case "addphase" -> {
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §c/eventengine scoreboard addphase <text>");
                    return true;
                }
                List<String> phases = config.getConfig().getStringList("phases");
                phases.add(String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
                config.getConfig().set("phases", phases);
                config.saveConfig();
                player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §aPhase added");
            }
            case "removephase" -> {
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §c/eventengine scoreboard removephase <index>");
                    return true;
                }
                try {
                    int index = Integer.parseInt(args[2]);
                    List<String> phases = config.getConfig().getStringList("phases");
                    if (index >= 0 && index < phases.size()) {
                        phases.remove(index);
                        config.getConfig().set("phases", phases);
                        config.saveConfig();
                        player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §ePhase removed");
                    } else {
                        player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cInvalid index");
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cInvalid number");
                }
            }
            case "setphase" -> {
                if (args.length < 4) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §c/eventengine scoreboard setphase <index> <text>");
                    return true;
                }
                try {
                    int index = Integer.parseInt(args[2]);
                    List<String> phases = config.getConfig().getStringList("phases");
                    if (index >= 0 && index < phases.size()) {
                        // Words are joined with trailing spaces and then trimmed, so "a b " is
                        // saved as "a b".
                        StringBuilder text = new StringBuilder();
                        for (int i = 3; i < args.length; i++) {
                            text.append(args[i]).append(" ");
                        }
                        phases.set(index, text.toString().trim());
                        config.getConfig().set("phases", phases);
                        config.saveConfig();
                        player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §aPhase " + index + " set to: " + text.toString().trim());
                    } else {
                        player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cInvalid phase index");
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cInvalid number");
                }
            }
            case "settimer" -> {
                if (args.length < 4) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §c/eventengine scoreboard settimer <phase> <seconds>");
                    return true;
                }
                try {
                    int phaseIndex = Integer.parseInt(args[2]);
                    int seconds = Integer.parseInt(args[3]);
                    // Any integer index is accepted. For example, "settimer 2 45" writes
                    // phase-timers.2: 45, which is read only when phase 2 is entered.
                    config.getConfig().set("phase-timers." + phaseIndex, seconds);
                    config.saveConfig();
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §aTimer set for phase " + phaseIndex + " to " + seconds + "s");
                } catch (NumberFormatException e) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cInvalid number");
                }
            }
            case "start" -> startPhaseTimer(player);
            case "reset" -> {
                // Cancels the running task first so that it stops moving the phase on after the
                // reset.
                if (phaseTaskId != -1) {
                    plugin.getServer().getScheduler().cancelTask(phaseTaskId);
                    phaseTaskId = -1;
                }
                currentPhase = 0;
                // Falls back to 30 seconds when phase 0 has no timer, whereas startPhaseTimer
                // falls back to 10.
                phaseSecondsLeft = config.getConfig().getInt("phase-timers." + currentPhase, 30);
                config.getConfig().set("current-phase", currentPhase);
                config.saveConfig();
                refreshAllScoreboards();
                player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §aPhase and timer fully reset");
            }

            case "skip" -> {
                // Skip moves forward one phase without touching the task, so a running timer keeps
                // counting down from the new phase's time. With 3 phases and currentPhase 2, 2 + 1
                // >= 3, so the skip is refused.
                List<String> phases = config.getConfig().getStringList("phases");
                if (currentPhase + 1 >= phases.size()) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cNo more phases to skip to");
                    return true;
                }
                currentPhase++;
                phaseSecondsLeft = config.getConfig().getInt("phase-timers." + currentPhase, 30);
                config.getConfig().set("current-phase", currentPhase);
                config.saveConfig();
                refreshAllScoreboards();
                player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §aSkipped to phase " + currentPhase + ": " + phases.get(currentPhase));
            }
            case "titletoggle" -> {
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §c/eventengine scoreboard titletoggle <true/false>");
                    return true;
                }
                if (args[2].equalsIgnoreCase("true")) {
                    // This flag is read by the timer task each time it enters a new phase, to
                    // decide whether to send a screen title.
                    config.getConfig().set("scoreboard.title-on-phase-change", true);
                    config.saveConfig();
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §aPhase titles enabled");
                } else if (args[2].equalsIgnoreCase("false")) {
                    config.getConfig().set("scoreboard.title-on-phase-change", false);
                    config.saveConfig();
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cPhase titles disabled");
                } else {
                    player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cInvalid value");
                }
            }
            case "reload" -> {
                // Re-reads the file from disk, writes it back, and then restores the phase from
                // "current-phase". The countdown restarts at that phase's full timer, defaulting
                // to 30.
                config.reloadConfig();
                config.saveConfig();
                currentPhase = config.getConfig().getInt("current-phase", 0);
                phaseSecondsLeft = config.getConfig().getInt("phase-timers." + currentPhase, 30);

                for (Player p : Bukkit.getOnlinePlayers()) {
                    updateScoreboard(p);
                }

                player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §aReloaded config and refreshed all scoreboards");
            }

            default -> player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cUnknown command");
        }

        return true;
    }

    /**
     * Suggestions depend on how many arguments have been typed, with the subcommand taken from
     * args[0]: one argument gives subcommand names, two give value hints, and three give the
     * current texts or a seconds hint. A null return lets the server fall back to its default
     * completion.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return Arrays.asList("settitle", "addline", "removeline", "setline", "toggle", "addphase", "removephase", "setphase", "settimer", "start", "reset", "titletoggle", "skip", "reload");
        } else if (args.length == 2) {
            switch (args[0].toLowerCase()) {
                case "settitle" -> {
                    return Collections.singletonList("<&a&lNew Title>");
                }
                case "addline" -> {
                    return Collections.singletonList("<&a&lNew Line>");
                }
                // Offers each valid zero-based line index, followed by the placeholder tokens that
                // line text may contain.
                case "removeline", "setline" -> {
                    List<String> lines = config.getConfig().getStringList("scoreboard.lines");
                    List<String> suggestions = new ArrayList<>();
                    for (int i = 0; i < lines.size(); i++) {
                        suggestions.add(String.valueOf(i));
                    }
                    suggestions.add("%phase%");
                    suggestions.add("%time%");
                    suggestions.add("%alive%");
                    return suggestions;
                }
                case "toggle", "titletoggle" -> {
                    return Arrays.asList("true", "false");
                }
                case "addphase" -> {
                    return Collections.singletonList("<&a&lNew Phase>");
                }
                case "removephase", "setphase" -> {
                    List<String> phases = config.getConfig().getStringList("phases");
                    List<String> indexSuggestions = new ArrayList<>();
                    for (int i = 0; i < phases.size(); i++) {
                        indexSuggestions.add(String.valueOf(i));
                    }
                    return indexSuggestions;
                }
                case "settimer" -> {
                    List<String> phases = config.getConfig().getStringList("phases");
                    List<String> indexSuggestions = new ArrayList<>();
                    for (int i = 0; i < phases.size(); i++) {
                        indexSuggestions.add(String.valueOf(i));
                    }
                    return indexSuggestions;
                }
            }
        } else if (args.length == 3) {
            switch (args[0].toLowerCase()) {
                case "setline" -> {
                    // Returns the current line texts so an existing line can be picked and edited.
                    return config.getConfig().getStringList("scoreboard.lines");
                }
                case "setphase" -> {
                    return config.getConfig().getStringList("phases");
                }
                case "settimer" -> {
                    return Collections.singletonList("<time in seconds>");
                }
            }
        }
        return null;
    }


    // ---------------------------------- Scoreboard Logic ---------------------------------
    private String lastTitle = "";
    private List<String> lastLines = new ArrayList<>();
    /**
     * Board last given to each player, keyed by the Player object. The entry is removed when the
     * player quits.
     */
    private Map<Player, Scoreboard> playerScoreboards = new HashMap<>();

    /**
     * Players whose UUID string is in "toggle-off" are skipped and keep whatever board they
     * already have. Otherwise each call builds a new board from the current config and phase
     * state.
     */
    void updateScoreboard(Player p) {
        if (config.getConfig().getStringList("toggle-off").contains(p.getUniqueId().toString())) return;
        if (!config.getConfig().getBoolean("scoreboard.enabled", false)) {
            p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
            return;
        }

        String title = ChatColor.translateAlternateColorCodes('&', config.getConfig().getString("scoreboard.title", "&f&lEventEngine"));
        List<String> lines = config.getConfig().getStringList("scoreboard.lines");

        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        // Gives each build its own objective name on its own new board.
        String objectiveName = "evsb" + UUID.randomUUID().toString().substring(0, 8);
        // The "dummy" criterion means scores change only when the code sets them.
        Objective obj = board.registerNewObjective(objectiveName, "dummy", title);
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);

        // Online players in survival or creative count as alive; adventure and spectator players
        // do not.
        int alive = (int) Bukkit.getOnlinePlayers().stream()
                .filter(online -> online.getGameMode() == GameMode.SURVIVAL || online.getGameMode() == GameMode.CREATIVE)
                .count();

        String phaseTitle = getPhaseTitle();
        String timeString = formatTime(phaseSecondsLeft);

        Set<String> usedEntries = new HashSet<>();

        // Placeholders are replaced before '&' translation, so '&' codes inside phase names also
        // get coloured.
        for (int i = 0; i < lines.size(); i++) {
            String line = ChatColor.translateAlternateColorCodes('&',
                    lines.get(i)
                            .replace("%phase%", phaseTitle)
                            .replace("%time%", timeString)
                            .replace("%alive%", String.valueOf(alive))
            );

            // Each row's visible entry is made of colour codes only, which shows as blank.
            // The line text itself is carried by the team prefix. Entries must be distinct, or two
            // rows would merge into one score.
            String entry = uniqueEntry(i, usedEntries);
            usedEntries.add(entry);

            // Team names line0, line1 and so on cannot clash because the board is new on every
            // build.
            Team team = board.registerNewTeam("line" + i);
            team.setPrefix(line);
            team.addEntry(entry);
            obj.getScore(entry).setScore(lines.size() - i);
        }

        // Replaces whatever board the player had before with the one just built.
        p.setScoreboard(board);
        playerScoreboards.put(p, board);
        lastTitle = title;
        lastLines = new ArrayList<>(lines);
    }


    /**
     * Starts the timer at phase 0 and cancels any earlier task so only one runs. It saves and
     * redraws, then schedules a run every 20 ticks with no initial delay. The task keeps the phase
     * list read here, so phases added later are not seen until start is run again.
     */
    public void startPhaseTimer(Player player) {
        List<String> phases = config.getConfig().getStringList("phases");
        if (phases.isEmpty()) {
            player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §cNo phases configured");
            return;
        }
        currentPhase = 0;
        // With no timer configured for phase 0, it lasts 10 seconds.
        phaseSecondsLeft = config.getConfig().getInt("phase-timers." + currentPhase, 10);

        if (phaseTaskId != -1) {
            plugin.getServer().getScheduler().cancelTask(phaseTaskId);
        }

        config.getConfig().set("current-phase", currentPhase);
        config.saveConfig();
        refreshAllScoreboards();

        // The first run happens right away and lowers the counter at once. A phase timer of 10
        // therefore shows 9 on the first redraw.
        phaseTaskId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            if (currentPhase >= phases.size()) {
                plugin.getServer().getScheduler().cancelTask(phaseTaskId);
                phaseTaskId = -1;
                return;
            }

            phaseSecondsLeft--;
            // With phase-timers.0 = 3, the runs at 0s, 1s and 2s leave 2, 1 and 0. The third run
            // moves to phase 1.
            if (phaseSecondsLeft <= 0) {
                currentPhase++;
                if (currentPhase < phases.size()) {
                    phaseSecondsLeft = config.getConfig().getInt("phase-timers." + currentPhase, 30);
                    if (config.getConfig().getBoolean("scoreboard.title-on-phase-change", false)) {
                        String titleText = ChatColor.translateAlternateColorCodes('&', "&e" + phases.get(currentPhase));
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            // The title fades in over 10 ticks, stays for 70 and fades out over
                            // 20, with no subtitle.
                            p.sendTitle(titleText, null, 10, 70, 20);
                        }
                    }
                    config.getConfig().set("current-phase", currentPhase);
                    config.saveConfig();
                } else {
                    // Past the last phase the task cancels itself. currentPhase is left equal to
                    // the list size, so %phase% then shows N/A.
                    plugin.getServer().getScheduler().cancelTask(phaseTaskId);
                    phaseTaskId = -1;
                }
            }
            // Redraws on every run, not just on phase changes, so %time% counts down each second.
            refreshAllScoreboards();
        }, 0L, 20L);

        // The message reports the phase one-based, so phase index 0 shows as "phase 1".
        player.sendMessage("§f§lEventEngine §f\u2b9e\u2b9e §aPhase timer started at phase " + (currentPhase + 1));
    }

    /**
     * Splits seconds into minutes and seconds with zero padding. For example, 125 gives "02:05"
     * and 0 gives "00:00".
     */
    private String formatTime(int seconds) {
        int mins = seconds / 60;
        int secs = seconds % 60;
        return String.format("%02d:%02d", mins, secs);
    }

    /**
     * Returns "N/A" for any index outside the phase list, including after the last phase ends.
     */
    private String currentPhaseName() {
        List<String> phases = config.getConfig().getStringList("phases");
        if (currentPhase < 0 || currentPhase >= phases.size()) return "N/A";
        return phases.get(currentPhase);
    }

    /**
     * Uses the phase name as a key under "scoreboard.phases". If that section has a "title", the
     * translated title is returned; otherwise the raw phase name is. Since the name is a config
     * path, a '.' in it reaches into nested sections.
     */
    public String getPhaseTitle() {
        String phaseName = currentPhaseName();
        ConfigurationSection phaseSection = config.getConfig().getConfigurationSection("scoreboard.phases." + phaseName);
        if (phaseSection != null) {
            return ChatColor.translateAlternateColorCodes('&', phaseSection.getString("title", phaseName));
        }
        return phaseName;
    }

    private void refreshAllScoreboards() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            updateScoreboard(p);
        }
    }

    /**
     * Takes the first free colour-code entry, starting from the line's own index. For example,
     * with {"§a"} already used, index 0 tries "§a" and then returns "§b"; index 25 gives "§z" and
     * index 26 gives "§a§r".
     */
    private String uniqueEntry(int index, Set<String> used) {
        // Picks the first color code entry, starting at the line index, that is not used yet
        int offset = 0;
        String candidate;
        do {
            // Candidates run from §a upward and skip codes already taken; each wrap after 26
            // letters adds a §r, so index 27 starts at §b§r and more than 26 lines stay distinct.
            candidate = "§" + (char) ('a' + (index + offset) % 26) + "§r".repeat((index + offset) / 26);
            // Each try raises the offset, so a taken candidate is followed by a different one
            // until a free one is found.
            offset++;
        } while (used.contains(candidate));
        return candidate;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Draws the board for the joining player, still honouring toggle-off and the enabled flag.
        updateScoreboard(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Drops the quitting player's board so the map does not keep players who have left.
        playerScoreboards.remove(event.getPlayer());
    }
}
