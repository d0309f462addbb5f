/*
 * Runs a hunger games round from the eventengine command. platforms records a block and slab type
 * in HungergamesConfig, and start reads them back to build one platform per non-op player on a
 * ring and freeze each player there. countdown shows titles to everyone, and release unfreezes
 * all. Freezing works by cancelling every move event of a player in the shared set.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Hungergames commands (platforms, start, countdown, release) and the listener that holds frozen
 * players in place. EventEngine builds one instance for the command and another as the listener,
 * so the frozen players are kept in a static set both share.
 */
public class HungergamesAddon implements CommandExecutor, TabCompleter, Listener {

    private static final Set<UUID> frozenPlayers = new HashSet<>();

    private final EventEngine plugin;
    private final HungergamesConfig config;

    public HungergamesAddon(EventEngine plugin, HungergamesConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders and other command names are ignored without a reply; the action word is
        // read from args[1].
        if (!command.getName().equalsIgnoreCase("eventengine") || !(sender instanceof Player player)) {
            return true;
        }

        switch (args[1].toLowerCase()) {
            case "platforms" -> {
                if (args.length < 4) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine hungergames platforms <block> <slab>");
                    return true;
                }
                // matchMaterial accepts names such as oak_planks or OAK_PLANKS; the block must be
                // placeable, and the slab is recognised only by its _SLAB name suffix.
                Material block = Material.matchMaterial(args[2]);
                Material slab = Material.matchMaterial(args[3]);
                if (block == null || !block.isBlock()) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cThat is not a valid block");
                    return true;
                }
                if (slab == null || !slab.name().endsWith("_SLAB")) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cThat is not a valid slab");
                    return true;
                }
                // Material names are saved rather than the typed text, so start can resolve them
                // again with matchMaterial.
                config.getConfig().set("platform.blocktype", block.name());
                config.getConfig().set("platform.slabtype", slab.name());
                config.saveConfig();
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aPlatforms set to §f" + block.name() + " §aand §f" + slab.name());
            }
            case "start" -> {
                // A missing key falls back to "NONE", which names no material, so start refuses
                // until platforms has been run.
                Material block = Material.matchMaterial(config.getConfig().getString("platform.blocktype", "NONE"));
                Material slab = Material.matchMaterial(config.getConfig().getString("platform.slabtype", "NONE"));
                if (block == null || slab == null) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cSet the platforms first: /eventengine hungergames platforms <block> <slab>");
                    return true;
                }
                List<Player> players = new ArrayList<>();
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (!p.isOp()) players.add(p);
                }
                // One platform per player on a ring around the sender; a radius of at least the
                // player count keeps the platforms about six blocks apart along the ring.
                Location center = player.getLocation();
                World world = center.getWorld();
                // With 4 players the radius stays 10, and quarter-turn angle steps place platforms
                // at block offsets (10,0), (0,10), (-10,0) and (0,-10).
                double radius = Math.max(10, players.size());
                for (int i = 0; i < players.size(); i++) {
                    // The division runs only inside the loop, so an empty player list never
                    // divides by zero and reports 0 players.
                    double angle = 2 * Math.PI * i / players.size();
                    // The centre block goes one level below the sender's block Y, at the ground
                    // level the sender stands on.
                    Location base = new Location(world, center.getBlockX() + Math.round(radius * Math.cos(angle)),
                            center.getBlockY() - 1, center.getBlockZ() + Math.round(radius * Math.sin(angle)));
                    world.getBlockAt(base).setType(block);
                    world.getBlockAt(base.clone().add(1, 0, 0)).setType(slab);
                    world.getBlockAt(base.clone().add(-1, 0, 0)).setType(slab);
                    world.getBlockAt(base.clone().add(0, 0, 1)).setType(slab);
                    world.getBlockAt(base.clone().add(0, 0, -1)).setType(slab);

                    Player target = players.get(i);
                    // Adding 0.5 on x and z centres the player on the block, and 1 on y stands
                    // them on top of it.
                    target.teleport(base.clone().add(0.5, 1, 0.5));
                    frozenPlayers.add(target.getUniqueId());
                }
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aTeleported and froze " + players.size() + " players");
            }
            case "countdown" -> {
                for (int i = 0; i < 10; i++) {
                    // Built before scheduling because the lambda needs a value fixed per pass: at
                    // i = 0 it holds 10 and runs at the next tick, and at i = 9 it holds 1 after
                    // 180 ticks.
                    String number = "§e§l" + (10 - i);
                    // One title a second (20 ticks), from 10 down to 1.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            // A fade-in and fade-out of 0 with a stay of 20 ticks keep each number
                            // up until the next one replaces it.
                            p.sendTitle(number, "", 0, 20, 0);
                        }
                    }, i * 20L);
                }
            }
            case "release" -> {
                // Empties the whole set, so the next move event of each former member passes
                // untouched.
                frozenPlayers.clear();
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aReleased all frozen players");
            }
            default -> player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine hungergames <platforms/start/countdown/release>");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> suggestions = new ArrayList<>();
        if (args.length == 1) {
            suggestions.add("platforms");
            suggestions.add("start");
            suggestions.add("countdown");
            suggestions.add("release");
        }
        return suggestions;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Cancelling also holds back turning the head, since Bukkit reports looking around as a
        // move event as well.
        if (frozenPlayers.contains(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }
}
