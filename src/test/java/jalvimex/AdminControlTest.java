/*
 * Drives the /ee admin subcommands through scripted console lines and checks their effects on two
 * joined players, the operator Alex and the non-operator Sam. The subcommands cover freezing,
 * muting, titles, item editing, heal, vanish, fly speed, the hat swap, inventory viewing, health
 * bars, ropes, the gravity list, broadcasts and staff chat. Each test runs on a server booted
 * afresh, and last reads a player's newest message.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Console;

class AdminControlTest {
    /**
     * The prefix the plugin puts before its command replies; mute notices and chat lines sent to
     * players carry none.
     */
    private static final String P = "§f§lEventEngine §f⮞⮞ ";
    private Console console;
    private Player alex, sam;

    /**
     * Runs before every test, so each test starts with only Alex as an operator and Sam as a
     * non-operator online.
     */
    @BeforeEach
    void boot() {
        TestServer.boot();
        console = new Console(TestServer.server());
        alex = TestServer.join("Alex", true);
        sam = TestServer.join("Sam", false);
    }

    /**
     * Feeds each line to the Console script runner in order; the first word names the acting
     * player or a server step such as wait or quit.
     */
    private void play(String... lines) {
        for (String line : lines) console.play(line);
    }

    /**
     * Returns the newest message the player received, and throws if the player has received none.
     */
    private static String last(Player p) {
        return p.getReceived().get(p.getReceived().size() - 1);
    }

    @Test
    void adminFreezesMutesSendsATitleAndRenamesTheHeldItem() {
        Location start = sam.getLocation();
        // The title argument splits at its first slash only, so "&6Win/Round 2/3" gives the title
        // §6Win and the subtitle "Round 2/3", which keeps its own slash.
        play("Alex /ee admin freeze Sam", "Sam move 5 64 5", "Alex /ee admin mute Sam", "Sam chat hi",
                "Alex /ee admin title &6Win/Round 2/3", "Alex hold DIAMOND_SWORD", "Alex /ee admin rename &bBlade");
        // The freeze undid Sam's move, so his location still equals the start.
        assertEquals(start, sam.getLocation());
        // Muted chat never reaches other players.
        assertFalse(alex.getReceived().contains("<Sam> hi"));
        assertTrue(sam.getReceived().containsAll(List.of("§cYou are muted", "(title) §6Win", "(subtitle) Round 2/3")));
        assertEquals("§bBlade", alex.getInventory().getItemInMainHand().getItemMeta().getDisplayName());
    }

    @Test
    void freezeSparesOperatorsAndUnfreezeAllFreesEveryone() {
        // Freezing an operator is refused, even when the operator targets himself.
        play("Alex /ee admin freeze Alex");
        assertEquals(P + "§cYou cannot freeze an operator", last(alex));
        // freeze-all stops only non-operators: Alex reaches x 3 while Sam stays at x 0.5 until
        // unfreeze-all.
        play("Alex /ee admin freeze-all", "Alex move 3 64 3", "Sam move 3 64 3");
        assertEquals(3, alex.getLocation().getX());
        assertEquals(0.5, sam.getLocation().getX());
        play("Alex /ee admin unfreeze-all", "Sam move 3 64 3");
        assertEquals(3, sam.getLocation().getX());
    }

    @Test
    void mutesMatchAnyCaseAndGlobalMuteSilencesNonOperatorsUntilTheMenuLiftsIt() {
        // Names match in any case, so SAM and sam mute and unmute the same player.
        play("Alex /ee admin mute SAM", "Alex /ee admin unmute sam", "Sam chat one");
        assertEquals("<Sam> one", last(alex));
        play("Alex /ee admin global mute", "Sam chat two", "Alex chat ops talk");
        // Sam's second-to-last message is the global mute notice; his last is Alex's line, because
        // operators still speak under the global mute.
        assertEquals("§cChat is currently muted for everyone", sam.getReceived().get(sam.getReceived().size() - 2));
        assertEquals("<Alex> ops talk", last(sam));
        // A personal mute still applies while the global mute is on.
        play("Alex /ee admin mute Sam", "Sam chat three");
        assertEquals("§cYou are muted", last(sam));
        // After the unmute, menu clicks 14 and then 40 lift the global mute, so Sam's chat reaches
        // Alex again.
        play("Alex /ee admin unmute Sam", "Alex /ee", "Alex click 14", "Alex click 40", "Sam chat four");
        assertEquals("<Sam> four", last(alex));
    }

    @Test
    void healVanishFlyspeedHatAndInvseeWorkOnThePlayer() {
        sam.damage(7);
        sam.setFoodLevel(3);
        // heal all restores health and food for every online player, while an unknown name gets
        // the not-found reply.
        play("Alex /ee admin heal all", "Alex /ee admin heal Nobody");
        assertEquals(20, sam.getHealth());
        assertEquals(20, sam.getFoodLevel());
        assertEquals(P + "§cPlayer not found", last(alex));
        play("Alex /ee admin vanish Sam");
        assertFalse(alex.canSee(sam));
        // A second vanish makes Sam visible again; flyspeed fast sets 1.0, and turbo is rejected
        // as an invalid option.
        play("Alex /ee admin vanish Sam", "Alex /ee admin flyspeed fast", "Alex /ee admin flyspeed turbo");
        assertTrue(alex.canSee(sam));
        assertEquals(1f, alex.getFlySpeed());
        assertEquals(P + "§cInvalid option", last(alex));
        // hat swaps the held item with the helmet: the glass goes on Alex's head and the iron
        // helmet comes back to his hand.
        alex.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
        play("Alex hold GLASS", "Alex /ee admin hat");
        assertEquals(Material.GLASS, alex.getInventory().getHelmet().getType());
        assertEquals(Material.IRON_HELMET, alex.getInventory().getItemInMainHand().getType());
        // invsee opens Sam's live inventory, so clicking slot 0 lifts his held sword onto Alex's
        // cursor.
        play("Sam hold DIAMOND_SWORD", "Alex /ee admin invsee Sam", "Alex click 0");
        assertEquals(Material.AIR, sam.getInventory().getItemInMainHand().getType());
        assertEquals(Material.DIAMOND_SWORD, alex.getItemOnCursor().getType());
        play("Alex /ee admin enderchest Sam");
        // enderchest shows Sam's own ender chest object, not a copy of it.
        assertSame(sam.getEnderChest(), alex.getOpenInventory().getTopInventory());
    }

    /**
     * Copies the server's boss-bar iterator into a list so the tests can index it and check
     * whether it is empty.
     */
    private static List<KeyedBossBar> bars() {
        List<KeyedBossBar> bars = new ArrayList<>();
        Bukkit.getBossBars().forEachRemaining(bars::add);
        return bars;
    }

    @Test
    void healthbarShowsTheSenderTheTargetsHealthUntilNoneOrTheTargetLeaves() {
        // Counts the pending tasks before the command, to prove later that healthbar none cancels
        // the update timer.
        int timers = Bukkit.getScheduler().getPendingTasks().size();
        play("Alex /ee admin healthbar Sam");
        sam.damage(5);
        // The wait lets the bar's timer run: 15 of 20 health gives progress 0.75, and only the
        // sender Alex sees the bar.
        play("wait 20");
        KeyedBossBar bar = bars().get(0);
        assertEquals(List.of(alex), bar.getPlayers());
        assertEquals(0.75, bar.getProgress());
        assertEquals("Sam §7: §cHealth §f15.0§7/§f20.0 §c❤", bar.getTitle());
        // After Sam's max health drops to 10, the next update gives the bar the SEGMENTED_10
        // style.
        sam.setMaxHealth(10);
        play("wait 20");
        assertEquals(BarStyle.SEGMENTED_10, bar.getStyle());
        play("Alex /ee admin healthbar none");
        assertTrue(bars().isEmpty());
        assertEquals(timers, Bukkit.getScheduler().getPendingTasks().size());
        // A bar is also removed once its target quits, by the next update.
        play("Alex /ee admin healthbar Sam", "quit Sam", "wait 20");
        assertTrue(bars().isEmpty());
    }

    @Test
    void ropePullsLinkedPlayersTogetherUntilNone() {
        // Both players must be online; a single unknown name refuses the whole rope.
        play("Alex /ee admin rope Sam Nobody");
        assertEquals(P + "§cOne or both players not found", last(alex));
        play("Alex /ee admin rope Alex Sam");
        // Each roped player gets one bat, so two bats exist in all.
        assertEquals(2, alex.getWorld().getEntities().stream().filter(e -> e instanceof Bat).count());
        // With Sam 10 blocks away along x, each player is pulled toward the other: Alex gets x
        // velocity +0.4 and Sam gets −0.4.
        sam.teleport(alex.getLocation().add(10, 0, 0));
        play("wait 5");
        assertEquals(0.4, alex.getVelocity().getX(), 1e-9);
        assertEquals(-0.4, sam.getVelocity().getX(), 1e-9);
        play("Alex /ee admin rope none");
        // rope none removes the bats.
        assertFalse(alex.getWorld().getEntities().stream().anyMatch(e -> e instanceof Bat));
    }

    @Test
    void aNewRopeEndsThePlayersOldOne() {
        // Roping Alex to Kim ends the Alex–Sam rope, so still only two bats exist.
        TestServer.join("Kim", false);
        play("Alex /ee admin rope Alex Sam", "Alex /ee admin rope Alex Kim");
        assertEquals(2, alex.getWorld().getEntities().stream().filter(e -> e instanceof Bat).count());
    }

    /**
     * Places a block of the given type at 3,70,3 and fires the change event a falling block
     * raises; the method reports a fall unless some listener cancels that event.
     */
    private static boolean falls(Player p, Material type) {
        var block = p.getWorld().getBlockAt(3, 70, 3);
        block.setType(type);
        EntityChangeBlockEvent event = new EntityChangeBlockEvent(new Entity(EntityType.FALLING_BLOCK, block.getLocation()) { }, block, Material.AIR);
        Bukkit.getPluginManager().callEvent(event);
        return !event.isCancelled();
    }

    @Test
    void gravityListStopsOnlyTheListedBlocksFromFalling() {
        // Block names match in any case; DIAMOND is rejected because it is not a block type.
        play("Alex /ee admin gravity add sand", "Alex /ee admin gravity add DIAMOND");
        assertEquals(P + "§cInvalid block type: DIAMOND", last(alex));
        // Only sand is on the list, so sand is held in place while gravel still falls.
        assertFalse(falls(alex, Material.SAND));
        assertTrue(falls(alex, Material.GRAVEL));
        play("Alex /ee admin gravity remove SAND");
        assertTrue(falls(alex, Material.SAND));
    }

    @Test
    void actionbarBroadcastAndStaffChatReachTheirReaders() {
        Player kim = TestServer.join("Kim", false);
        play("Alex /ee admin actionbar &aGo", "Alex /ee admin broadcast Event now");
        // Kim, a plain player, receives both the action bar text and the broadcast line.
        assertTrue(kim.getReceived().containsAll(List.of("(action bar) §aGo", "§8§l> §fEvent now")));
        // The sender needs the permission set explicitly; readers only need to have it (operators do by default).
        sam.setPermission("eventengine.staffchat", true);
        play("Sam chat #hi &cthere", "Alex chat #public");
        // A leading # routes Sam's line to staff chat with the # stripped and colour codes
        // applied; Alex lacks the explicit permission, so his #public goes out as normal chat.
        String staff = "§8[§cStaffChat§8] §7Sam§f: hi §cthere";
        assertTrue(alex.getReceived().contains(staff));
        // Kim lacks the staff chat permission, so he never sees the staff line.
        assertFalse(kim.getReceived().contains(staff));
        assertEquals("<Alex> #public", last(kim));
    }

    @Test
    void heldItemCommandsNeedAnItemAndEditItsMetaAndRepairMendsDamage() {
        // Without an item in hand the enchant command refuses.
        play("Alex /ee admin enchant sharpness 5");
        assertEquals(P + "§cYou must be holding an item to enchant", last(alex));
        play("Alex hold DIAMOND_SWORD", "Alex /ee admin enchant SHARPNESS 10", "Alex /ee admin enchant nosuch 1",
                "Alex /ee admin lore add &7One", "Alex /ee admin lore add Two", "Alex /ee admin lore remove 1", "Alex /ee admin lore remove 9",
                "Alex /ee admin modeldata 1234", "Alex /ee admin attribute GENERIC_ATTACK_DAMAGE HAND 5",
                "Alex /ee admin attribute generic_attack_damage hand 7", "Alex /ee admin attribute GENERIC_ATTACK_DAMAGE OFF_HAND 2");
        assertTrue(alex.getReceived().containsAll(List.of(P + "§cUnknown enchantment: nosuch", P + "§cInvalid lore line number")));
        ItemMeta meta = alex.getInventory().getItemInMainHand().getItemMeta();
        assertEquals(10, meta.getEnchantLevel(Enchantment.getByKey(NamespacedKey.minecraft("sharpness"))));
        assertEquals(List.of("Two"), meta.getLore());
        // Custom model data appears in the serialized meta under custom-model-data.
        assertEquals(1234, meta.serialize().get("custom-model-data"));
        assertEquals(Map.of("HAND", 7.0, "OFF_HAND", 2.0), meta.getAttributeModifiers().get(Attribute.GENERIC_ATTACK_DAMAGE).stream()
                .collect(Collectors.toMap(m -> m.getSlot().name(), m -> m.getAmount())));
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        sword.setDurability((short) 100);
        ItemStack helmet = new ItemStack(Material.DIAMOND_HELMET);
        helmet.setDurability((short) 30);
        sam.getInventory().setItem(3, sword);
        sam.getInventory().setHelmet(helmet);
        play("Alex /ee admin repair Sam");
        // After repair, neither the inventory sword nor the armour helmet holds any item meta.
        assertFalse(sam.getInventory().getItem(3).hasItemMeta());
        assertFalse(sam.getInventory().getHelmet().hasItemMeta());
    }
}
