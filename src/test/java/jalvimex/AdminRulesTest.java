/*
 * Checks the admin rule flags pvp, build, break, drops, hunger, nether, end, falldamage and
 * opwhitelist, and the onjoin, pardonall, pardonipall, unwhitelistall and playerdata commands.
 * Each test fires events or console lines at a server it boots itself and then reads the outcome.
 * build, break, drops and hunger bind only non-operators, while pvp, nether, end and falldamage
 * bind operators too.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.Console;

class AdminRulesTest {
    private Server server;
    private Console console;
    private Player alex;
    private Player sam;

    /**
     * Each test calls this itself: it boots with TestServer.boot(true) and joins Alex as an
     * operator and Sam as a non-operator.
     */
    private void boot() {
        TestServer.boot(true);
        server = TestServer.server();
        console = new Console(server);
        alex = TestServer.join("Alex", true);
        sam = TestServer.join("Sam", false);
    }

    /**
     * Runs an /ee admin subcommand as Alex, who is an operator.
     */
    private void admin(String args) {
        TestServer.run(alex, "ee admin " + args);
    }

    /**
     * Dispatches the event to every listener and reports whether one cancelled it; the event must
     * implement Cancellable or the cast fails.
     */
    private boolean cancelled(Event event) {
        server.getPluginManager().callEvent(event);
        return ((Cancellable) event).isCancelled();
    }

    /** The block both players face from the spawn, where the console places and breaks. */
    private Block front() {
        return alex.getLocation().add(0, 0, 1).getBlock();
    }

    private String last(Player p) {
        return p.getReceived().get(p.getReceived().size() - 1);
    }

    @Test
    void adminPvpAndBuildRulesStopANonOperatorUntilAllowed() {
        boot();
        // With the default flags Sam's hit lands, taking Alex from 20 to 19, but his block
        // placement is refused.
        console.play("Sam attack Alex");
        console.play("Sam place STONE");
        assertEquals(19, alex.getHealth());
        assertEquals(Material.AIR, front().getType());

        admin("pvp false");
        admin("build true");
        // With pvp off the second hit is blocked, so Alex stays at 19 and Sam gets the notice;
        // with build on, his stone now stands.
        console.play("Sam attack Alex");
        console.play("Sam place STONE");
        assertEquals(19, alex.getHealth());
        assertEquals("§cPvP is currently disabled", last(sam));
        assertEquals(Material.STONE, front().getType());
    }

    @Test
    void buildBreakDropsHungerBindOnlyNonOperatorsWhileOff() {
        boot();
        // Alex, an operator, places freely, but Sam cannot break the stone while break is off.
        console.play("Alex place STONE");
        console.play("Sam break");
        assertEquals(Material.STONE, front().getType());
        sam.setFoodLevel(5);
        // While hunger is off, moving refills Sam's food from 5 to 20.
        console.play("Sam move 0.5 64 0.5");
        assertEquals(20, sam.getFoodLevel());
        // Dropping and eating are cancelled, and death drops are emptied, for Sam only; the same
        // events pass untouched for the operator Alex.
        for (Player p : List.of(sam, alex)) {
            boolean off = p == sam;
            assertEquals(off, cancelled(new PlayerDropItemEvent(p, new Item(p.getLocation()))));
            assertEquals(off, cancelled(new PlayerItemConsumeEvent(p, new ItemStack(Material.BREAD))));
            PlayerDeathEvent death = new PlayerDeathEvent(p, new ArrayList<>(List.of(new ItemStack(Material.DIAMOND))), 0, "");
            server.getPluginManager().callEvent(death);
            assertEquals(off, death.getDrops().isEmpty());
        }

        // Turning break, drops and hunger on lifts each restriction for Sam, so his food now stays
        // at 5 after moving.
        for (String flag : List.of("break", "drops", "hunger")) {
            admin(flag + " true");
        }
        console.play("Sam break");
        assertEquals(Material.AIR, front().getType());
        assertFalse(cancelled(new PlayerDropItemEvent(sam, new Item(sam.getLocation()))));
        assertFalse(cancelled(new PlayerItemConsumeEvent(sam, new ItemStack(Material.BREAD))));
        sam.setFoodLevel(5);
        console.play("Sam move 0.5 64 0.5");
        assertEquals(5, sam.getFoodLevel());
    }

    @Test
    void pvpNetherEndFalldamageBindOperatorsToo() {
        boot();
        // With these four flags off even the operator Alex is stopped: his hit leaves Sam at 20,
        // portals to both dimensions are cancelled with a message, and fall damage is cancelled.
        for (String flag : List.of("pvp", "nether", "end", "falldamage")) {
            admin(flag + " false");
        }
        console.play("Alex attack Sam");
        assertEquals(20, sam.getHealth());
        assertTrue(cancelled(new PlayerPortalEvent(alex, alex.getLocation(), Bukkit.getWorld("world_nether").getSpawnLocation())));
        assertEquals("§cThe Nether is currently disabled", last(alex));
        assertTrue(cancelled(new PlayerPortalEvent(alex, alex.getLocation(), Bukkit.getWorld("world_the_end").getSpawnLocation())));
        assertEquals("§cThe End is currently disabled", last(alex));
        assertTrue(cancelled(new EntityDamageEvent(alex, EntityDamageEvent.DamageCause.FALL, 3)));
    }

    @Test
    void onlyNetherEndFalldamageRejectAValueOtherThanTrueOrFalse() {
        boot();
        // nether rejects maybe with the true-or-false reply and leaves the Nether open.
        admin("nether maybe");
        assertEquals("§f§lEventEngine §f⮞⮞ §cPlease use true or false", last(alex));
        // pvp takes maybe without that reply and treats it as off, so Sam's hit leaves Alex at 20.
        admin("pvp maybe");
        assertFalse(cancelled(new PlayerPortalEvent(sam, sam.getLocation(), Bukkit.getWorld("world_nether").getSpawnLocation())));
        console.play("Sam attack Alex");
        assertEquals(20, alex.getHealth());
    }

    @Test
    void menuPanesShowTheFlagsAndTurnThemOver() {
        boot();
        // Click 14 on the main menu opens the flag panes, where lime means on and red means off:
        // slot 21 shows pvp on and slot 22 shows build off.
        TestServer.run(alex, "ee");
        console.play("Alex click 14");
        assertEquals(Material.LIME_STAINED_GLASS_PANE, alex.getOpenInventory().getTopInventory().getItem(21).getType());
        assertEquals(Material.RED_STAINED_GLASS_PANE, alex.getOpenInventory().getTopInventory().getItem(22).getType());
        // Clicking 21 turns pvp off, clicking 22 turns build on, and clicking 19 puts Alex in
        // creative.
        console.play("Alex click 21");
        console.play("Alex click 22");
        console.play("Alex click 19");
        assertEquals(Material.RED_STAINED_GLASS_PANE, alex.getOpenInventory().getTopInventory().getItem(21).getType());
        assertEquals(GameMode.CREATIVE, alex.getGameMode());
        console.play("Sam attack Alex");
        console.play("Sam place STONE");
        assertEquals(20, alex.getHealth());
        assertEquals(Material.STONE, front().getType());
    }

    @Test
    void opwhitelistTurnsNonOperatorsAwayOnJoin() {
        boot();
        // With opwhitelist on, a joining non-operator is kicked with the maintenance message,
        // while an operator still gets in.
        admin("opwhitelist true");
        Player kim = TestServer.join("Kim", false);
        assertFalse(kim.isOnline());
        assertTrue(last(kim).startsWith("(kicked) §4§lMAINTENANCE"));
        assertTrue(TestServer.join("Lee", true).isOnline());
        admin("opwhitelist false");
        assertTrue(TestServer.join("Kim", false).isOnline());
    }

    @Test
    void onjoinSendsItsMessagesTakesPlayersToSpawnAndOperatorsToCreative() {
        boot();
        // %player% in the join and leave messages becomes the player's name, and setspawn stores
        // Alex's position at x 10.
        admin("onjoin togglemsg true");
        admin("onjoin joinmsg &a+ %player%");
        admin("onjoin leavemsg &c- %player%");
        admin("onjoin opcreative true");
        console.play("Alex move 10 70 -5");
        admin("onjoin setspawn");
        admin("onjoin spawn true");
        // Sam's leave message reaches Alex.
        console.play("quit Sam");
        assertEquals("§c- Sam", last(alex));
        console.play("quit Alex");
        // Rejoining both players runs the join handling, so Sam's join message reaches Alex.
        alex = TestServer.join("Alex", true);
        sam = TestServer.join("Sam", false);
        assertEquals("§a+ Sam", last(alex));
        // Alex is at x 10 after the 20 ticks even though he walked to x 0 after joining, which
        // shows the move to spawn comes after a delay.
        console.play("Alex move 0 64 0");
        TestServer.tick(20);
        assertEquals(GameMode.CREATIVE, alex.getGameMode());
        assertEquals(GameMode.SURVIVAL, sam.getGameMode());
        assertEquals(10, sam.getLocation().getX());
        assertEquals(10, alex.getLocation().getX());
    }

    @Test
    void pardonallPardonipallUnwhitelistallEmptyTheLists() {
        boot();
        // Fills the name ban list, the IP ban list and the whitelist so each command has something
        // to empty.
        Bukkit.getBanList(BanList.Type.NAME).addBan("Kim", "", null, null);
        Bukkit.getBanList(BanList.Type.IP).addBan("10.0.0.7", "", null, null);
        sam.setWhitelisted(true);
        admin("pardonall");
        admin("pardonipall");
        admin("unwhitelistall");
        assertTrue(Bukkit.getBannedPlayers().isEmpty());
        assertTrue(Bukkit.getBanList(BanList.Type.IP).getBanEntries().isEmpty());
        assertTrue(Bukkit.getWhitelistedPlayers().isEmpty());
    }

    @Test
    void playerdataClearsAnOnlinePlayerAndTheSavedFilesOfAnOfflineOne() {
        boot();
        // The file where the main world keeps Sam's saved player data, named by his UUID.
        File saved = new File(server.getWorlds().get(0).getWorldFolder(), "playerdata/" + sam.getUniqueId() + ".dat");
        console.play("Sam hold DIAMOND");
        // For an online player, playerdata takes him offline and clears the item in his hand.
        admin("playerdata Sam");
        assertFalse(sam.isOnline());
        assertTrue(sam.getInventory().getItemInMainHand().getType().isAir());

        sam = TestServer.join("Sam", false);
        console.play("Sam hold DIAMOND");
        // Quitting writes the data file, so the offline path has a file to delete.
        console.play("quit Sam");
        assertTrue(saved.exists());
        admin("playerdata Sam");
        // The deletion report is the second-to-last message Alex receives.
        assertEquals("§f§lEventEngine §f⮞⮞ §aDeleted player data for: Sam", alex.getReceived().get(alex.getReceived().size() - 2));
        assertFalse(saved.exists());
        assertTrue(TestServer.join("Sam", false).getInventory().getItemInMainHand().getType().isAir());
        // PlayerDataCleaner, registered by EventEngine, wipes the player again on that next join.
        assertTrue(server.getConsoleSender().getReceived().contains("§f§lEventEngine §f⮞⮞ §aCleared data for online player: Sam"));
    }

    @Test
    void playerdataReachesAnOfflinePlayerNotLoadedInLuckPermsAndEveryBlockStatistic() {
        boot();
        // Ray joins and leaves once, so an offline record exists for playerdata to reach.
        TestServer.join("Ray", false);
        console.play("quit Ray");
        admin("playerdata Ray");
        TestServer.join("Ray", false);
        assertTrue(server.getConsoleSender().getReceived().contains("§f§lEventEngine §f⮞⮞ §aCleared data for online player: Ray"));
        // Mining statistics take only blocks, and the material list starts with items too.
        sam.setStatistic(Statistic.MINE_BLOCK, Material.STONE, 5);
        // Sam's 5 stone mined must come back as 0 after the reset.
        PlayerDataCleaner.resetStatistics(sam);
        assertEquals(0, sam.getStatistic(Statistic.MINE_BLOCK, Material.STONE));
    }
}
