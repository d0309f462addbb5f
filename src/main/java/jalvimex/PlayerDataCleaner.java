/*
 * Wipes a named player's stored data: LuckPerms permission nodes, inventory, ender chest and
 * statistics, plus the playerdata file and advancement files on disk. clearPlayerData acts at once
 * when the player is online and then kicks them. For an offline player it schedules a check for a
 * later server tick. A successful LuckPerms clear marks the UUID in a shared static map, and the
 * join listener uses that mark to empty the inventory and ender chest once on the player's next
 * login, then resets it.
 */
package jalvimex;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.user.User;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerDataCleaner implements Listener {

    /**
     * UUID to a flag meaning the inventory is still to be cleared on the next join; a missing
     * entry counts as false.
     */
    private static final HashMap<UUID, Boolean> clearedPlayers = new HashMap<>();
    private EventEngine engine;
    private LuckPerms luckPerms;

    public PlayerDataCleaner(EventEngine engine, LuckPerms luckPerms) {
        this.engine = engine;
        this.luckPerms = luckPerms;
    }

    private boolean isCleared(UUID uuid) {
        return clearedPlayers.getOrDefault(uuid, false);
    }

    /**
     * Looks LuckPerms up through Bukkit's services manager on each call; the result is null if no
     * provider is registered.
     */
    private static LuckPerms getLuckPerms() {
        return Bukkit.getServicesManager().load(LuckPerms.class);
    }

    public static void clearPlayerData(CommandSender sender, String playerName) {
        // Resolves the name to an offline player record, so a player who has never joined still
        // yields a UUID and the file steps below still run.
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(playerName);
        UUID playerUUID = offlinePlayer.getUniqueId();
    
        boolean success;
    
        // Every in-game change below depends on success, which is true only when LuckPerms is
        // present and returns a user.
        LuckPerms luckPerms = getLuckPerms();
        if (luckPerms != null) {
            // loadUser also loads a player who is offline and not held in LuckPerms, so that
            // player's permission data is cleared too.
            User user = luckPerms.getUserManager().loadUser(playerUUID).join();
            if (user != null) {
                user.data().clear();
                // saveUser writes the cleared data back through LuckPerms so the change is stored.
                luckPerms.getUserManager().saveUser(user);
                success = true;
            } else {
                success = false;
            }
        } else {
            success = false;
        }
    
        if (success) {
            // Marks the player so the join listener clears the inventory again on their next
            // login.
            clearedPlayers.put(playerUUID, true);
        }
    
        if (offlinePlayer.isOnline()) {
            Player onlinePlayer = offlinePlayer.getPlayer();
            if (onlinePlayer != null && success) {
                onlinePlayer.getInventory().clear();
                onlinePlayer.getEnderChest().clear();
                onlinePlayer.updateInventory();
                // clearOnlinePlayer repeats the inventory clear and reports the result to the
                // sender.
                clearOnlinePlayer(sender, onlinePlayer);
                resetStatistics(onlinePlayer); 
                // The kick ends the session after the wipe; the next join sees the mark set above
                // and clears the inventory once more.
                onlinePlayer.kickPlayer("§f§lEventEngine\n§cYour data is being cleared"); 
            }
        } else {
            // The task runs on a later tick on the main thread and acts only if the player has
            // come online by then; otherwise nothing happens in game until the join listener runs.
            Bukkit.getScheduler().runTask(Bukkit.getPluginManager().getPlugin("EventEngine"), () -> {
                Player onlinePlayer = Bukkit.getPlayer(playerUUID);
                if (onlinePlayer != null && success) {
                    onlinePlayer.getInventory().clear();
                    onlinePlayer.getEnderChest().clear();
                    onlinePlayer.updateInventory();
                    clearOnlinePlayer(sender, onlinePlayer);
                    resetStatistics(onlinePlayer); 
                }
            });
        }       
    
        // The playerdata folder is read from the first loaded world only, while advancements below
        // are checked in every world folder.
        File worldFolder = Bukkit.getWorlds().get(0).getWorldFolder();
        File playerDataFolder = new File(worldFolder, "playerdata");
    
        if (playerDataFolder.exists() && playerDataFolder.isDirectory()) {
            File playerDataFile = new File(playerDataFolder, playerUUID + ".dat");
    
            if (playerDataFile.exists()) {
                if (playerDataFile.delete()) {
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §aDeleted player data for: " + playerName);
                } else {
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §cFailed to delete player data for: " + playerName);
                }
            } else {
                sender.sendMessage("§f§lEventEngine §f⮞⮞ §cNo player data found for: " + playerName);
            }
        }
    
        File[] worlds = Bukkit.getWorlds().stream().map(World::getWorldFolder).toArray(File[]::new);
    
        for (File world : worlds) {
            File advancementsFolder = new File(world, "advancements");
    
            if (advancementsFolder.exists() && advancementsFolder.isDirectory()) {
                File advancementFile = new File(advancementsFolder, playerUUID + ".json");
    
                if (advancementFile.exists()) {
                    if (advancementFile.delete()) {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §aDeleted advancement data for: " + playerName);
                    } else {
                        sender.sendMessage("§f§lEventEngine §f⮞⮞ §cFailed to delete advancement data for: " + playerName);
                    }
                } else {
                    // Sent once for each world whose advancements folder lacks the file, so
                    // several worlds can produce several such lines.
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §cNo advancement data found for: " + playerName);
                }
            }
        }
    }    

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        if (isCleared(playerUUID)) {
            // The console receives the confirmation message, since no command sender exists at
            // join time.
            clearOnlinePlayer(event.getPlayer().getServer().getConsoleSender(), player);
            // Setting the flag back to false makes the clear happen once for each successful
            // clearPlayerData.
            clearedPlayers.put(playerUUID, false);
        }
    }

    private static void clearOnlinePlayer(CommandSender sender, Player player) {
        player.getInventory().clear();
        player.getEnderChest().clear();
        player.updateInventory(); 
        sender.sendMessage("§f§lEventEngine §f⮞⮞ §aCleared data for online player: " + player.getName());
    }

     /**
      * Zeroes each statistic by trying every material, then every entity type, then the untyped
      * form, and swallows the IllegalArgumentException Bukkit throws for a combination that does
      * not apply.
      */
     public static void resetStatistics(Player player) {
        for (Statistic statistic : Statistic.values()) {
            for (Material material : Material.values()) {
                try {
                    player.setStatistic(statistic, material, 0);
                } catch (IllegalArgumentException ignored) {
                    // A statistic that takes no material rejects every one, so its loop ends at
                    // the first; a block or item statistic rejects only some and goes on.
                    if (statistic.getType() != Statistic.Type.BLOCK && statistic.getType() != Statistic.Type.ITEM) break;
                }
            }

            for (EntityType entityType : EntityType.values()) {
                try {
                    player.setStatistic(statistic, entityType, 0);
                } catch (IllegalArgumentException ignored) {
                    // Same rule for entities: only entity statistics keep trying after a
                    // rejection.
                    if (statistic.getType() != Statistic.Type.ENTITY) break;
                }
            }

            // Untyped statistics are set here; typed ones reject this call and the exception is
            // ignored.
            try {
                player.setStatistic(statistic, 0);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
