// Stand-in for the host server's console (the Minecraft server is not served by any registry): starts the plug-in and plays input lines as player actions.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.maxhenkel.voicechat.api.BukkitVoicechatService;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public final class Console {
    private final Server server;
    private final Map<String, String> shown = new HashMap<>();

    public Console(Server server) { this.server = server; }

    public static void main(String[] args) throws IOException {
        Server server = new Server(new File("run", "plugins"));
        Bukkit.setServer(server);
        LuckPermsStandIn.install(server);
        server.getServicesManager().register(BukkitVoicechatService.class, new BukkitVoicechatService(), null, ServicePriority.Normal);
        server.loadPlugin();
        Console console = new Console(server);
        server.runDueTasks();
        console.render();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            console.play(line.trim());
        }
        server.disablePlugins();
        System.exit(0);
    }

    /** Plays one input line, runs the tasks it made due and prints the inventories that changed. */
    public void play(String line) {
        String[] w = line.split(" +");
        try {
            if (w[0].equals("wait") && w.length == 2) {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                    server.tick();
                    render();
                }
                return;
            }
            if (w[0].equals("join") && w.length >= 2) {
                server.join(w[1], !(w.length > 2 && w[2].equals("deop")));
            } else if (w[0].equals("quit") && w.length == 2) {
                server.removePlayer(player(w[1]));
            } else if (w[0].startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            } else if (w.length >= 2) {
                act(player(w[0]), w, line);
            } else {
                throw new IllegalArgumentException("unknown input");
            }
        } catch (IllegalArgumentException e) {
            Server.out.accept("[console] " + e.getMessage() + ": " + line);
        } catch (ArrayIndexOutOfBoundsException e) {
            Server.out.accept("[console] missing arguments: " + line);
        }
        server.runDueTasks();
        render();
    }

    private Player player(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("no player " + name + " online");
        return p;
    }

    private void act(Player p, String[] w, String line) {
        String rest = line.substring(line.indexOf(' ') + 1);
        switch (w[1].startsWith("/") ? "/" : w[1]) {
            case "/" -> p.chat(rest);
            case "chat" -> p.chat(rest.substring(5));
            case "close" -> p.closeInventory();
            case "click" -> click(p, Integer.parseInt(w[2]), w.length > 3 && w[3].equals("right"));
            case "hold" -> p.getInventory().setItemInMainHand(new ItemStack(material(w[2])));
            case "use", "hit" -> {
                ItemStack hand = p.getInventory().getItemInMainHand();
                Action action = w[1].equals("use") ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR;
                // On a real server, a right click in air with an empty hand sends no interaction
                // and so fires no event; here "use" fires one with a null item.
                server.getPluginManager().callEvent(new PlayerInteractEvent(p, action, hand == null || hand.getType().isAir() ? null : hand, null, null, EquipmentSlot.HAND));
            }
            case "sneak" -> {
                PlayerToggleSneakEvent event = new PlayerToggleSneakEvent(p, !p.isSneaking());
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) p.setSneaking(event.isSneaking());
            }
            case "place" -> place(p, material(w[2]));
            case "break" -> {
                Block block = inFront(p);
                BlockBreakEvent event = new BlockBreakEvent(block, p);
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) block.setType(Material.AIR);
            }
            case "move" -> {
                Location from = p.getLocation();
                Location to = new Location(p.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), from.getYaw(), from.getPitch());
                PlayerMoveEvent event = new PlayerMoveEvent(p, from, to);
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) p.teleport(event.getTo());
            }
            case "perm" -> p.setPermission(w[2], w.length > 3 ? Boolean.valueOf(w[3]) : Boolean.TRUE);
            case "dies" -> die(p, w.length > 2 ? player(w[2]) : null);
            case "attack" -> {
                Player target = player(w[2]);
                EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(p, target, DamageCause.ENTITY_ATTACK, w.length > 3 ? Double.parseDouble(w[3]) : 1.0);
                server.getPluginManager().callEvent(event);
                if (event.isCancelled()) return;
                target.damage(event.getFinalDamage(), p);
                if (target.getHealth() <= 0) die(target, p);
            }
            default -> throw new IllegalArgumentException("unknown input");
        }
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new IllegalArgumentException("unknown material " + name);
        return m;
    }

    /** The block one step from the player's feet in the direction it faces. */
    private static Block inFront(Player p) {
        Vector d = p.getLocation().getDirection();
        // A real server acts on the block the player targets; here it is the block beside the
        // feet, found by rounding the direction's x and z, so facing +z, (0, 0, 1), gives one step
        // in +z.
        return p.getLocation().add(Math.round(d.getX()), 0, Math.round(d.getZ())).getBlock();
    }

    private void place(Player p, Material type) {
        Block block = inFront(p);
        BlockState replaced = block.getState();
        block.setType(type);
        BlockPlaceEvent event = new BlockPlaceEvent(block, replaced, block.getRelative(0, -1, 0), new ItemStack(type), p, true, EquipmentSlot.HAND);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || !event.canBuild()) block.setType(replaced.getType());
    }

    private void click(Player p, int slot, boolean right) {
        InventoryView view = p.getOpenedView();
        if (view == null) throw new IllegalArgumentException(p.getName() + " has no inventory open");
        if (slot < 0 || slot >= view.getTopInventory().getSize() + 36) throw new IllegalArgumentException("no slot " + slot);
        ItemStack cursor = p.getItemOnCursor().getType().isAir() ? null : p.getItemOnCursor();
        InventoryClickEvent probe = new InventoryClickEvent(view, slot, ClickType.LEFT, InventoryAction.NOTHING);
        ItemStack current = probe.getCurrentItem();
        // Only these four actions are chosen here, so shift, number-key and drop clicks, which the
        // host tells apart, are never played.
        InventoryAction action = cursor == null && current == null ? InventoryAction.NOTHING
                : cursor == null ? (right ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL)
                : current == null || current.isSimilar(cursor) ? (right ? InventoryAction.PLACE_ONE : InventoryAction.PLACE_ALL)
                : InventoryAction.SWAP_WITH_CURSOR;
        InventoryClickEvent event = new InventoryClickEvent(view, slot, right ? ClickType.RIGHT : ClickType.LEFT, action);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        Inventory inv = event.getClickedInventory();
        int index = event.getSlot();
        switch (action) {
            case PICKUP_ALL -> { p.setItemOnCursor(current.clone()); inv.setItem(index, null); }
            case PICKUP_HALF -> {
                int take = (current.getAmount() + 1) / 2;
                ItemStack taken = current.clone();
                taken.setAmount(take);
                p.setItemOnCursor(taken);
                ItemStack left = current.clone();
                left.setAmount(current.getAmount() - take);
                inv.setItem(index, left);
            }
            case PLACE_ALL, PLACE_ONE -> {
                int moved = action == InventoryAction.PLACE_ONE ? 1 : cursor.getAmount();
                ItemStack placed = cursor.clone();
                // Unlike the host, the new amount is not capped at the item's maximum stack size,
                // so placing 10 onto 60 gives a stack of 70.
                placed.setAmount((current == null ? 0 : current.getAmount()) + moved);
                inv.setItem(index, placed);
                ItemStack keep = cursor.clone();
                keep.setAmount(cursor.getAmount() - moved);
                p.setItemOnCursor(keep.getAmount() > 0 ? keep : null);
            }
            case SWAP_WITH_CURSOR -> { inv.setItem(index, cursor); p.setItemOnCursor(current.clone()); }
            default -> { }
        }
    }

    /** Death as the host plays it: the death event with the inventory as drops, then the respawn. */
    private void die(Player p, Player killer) {
        p.closeInventory();
        p.setKiller(killer);
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : p.getInventory().getContents()) if (item != null) drops.add(item.clone());
        String message = killer == null ? p.getName() + " died" : p.getName() + " was slain by " + killer.getName();
        PlayerDeathEvent event = new PlayerDeathEvent(p, drops, 0, message);
        server.getPluginManager().callEvent(event);
        if (!event.getKeepInventory()) p.getInventory().clear();
        for (ItemStack drop : event.getDrops()) p.getWorld().spawn(p.getLocation(), Item.class).setItemStack(drop);
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) server.broadcastMessage(event.getDeathMessage());
        p.setKiller(null);
        if (!p.isOnline()) return;
        // Respawn follows the death at once, where a real server waits until the player asks to
        // respawn.
        PlayerRespawnEvent respawn = new PlayerRespawnEvent(p, p.getWorld().getSpawnLocation(), false);
        server.getPluginManager().callEvent(respawn);
        p.teleport(respawn.getRespawnLocation());
        p.setHealth(p.getMaxHealth());
        p.setFoodLevel(20);
        for (PotionEffect effect : p.getActivePotionEffects()) p.removePotionEffect(effect.getType());
    }

    /** Prints each player's open inventory when it differs from what was printed for it last. */
    public void render() {
        Map<String, String> now = new HashMap<>();
        for (Player p : server.getOnlinePlayers()) {
            InventoryView view = p.getOpenedView();
            String text = view == null ? null : describe(view);
            if (text != null && !text.equals(shown.get(p.getName()))) Server.out.accept(text);
            now.put(p.getName(), text);
        }
        shown.clear();
        shown.putAll(now);
    }

    private static String describe(InventoryView view) {
        StringBuilder sb = new StringBuilder("[" + view.getPlayer().getName() + " sees \"" + view.getTitle() + "\"]");
        Inventory top = view.getTopInventory();
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack item = top.getItem(i);
            if (item == null || item.getType().name().endsWith("_STAINED_GLASS_PANE")) continue;
            String name = item.hasItemMeta() && item.getItemMeta().hasDisplayName() ? item.getItemMeta().getDisplayName() : item.getType().name();
            sb.append("\n  ").append(i).append(": ").append(name);
        }
        return sb.toString();
    }
}
