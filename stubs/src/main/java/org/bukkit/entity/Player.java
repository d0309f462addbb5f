// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private static final AtomicInteger ADDRESSES = new AtomicInteger();
    private final Server server;
    private final List<String> received = new ArrayList<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Set<UUID> hidden = new HashSet<>();
    private final Map<String, Integer> statistics = new HashMap<>();
    private final Spigot spigot = new Spigot();
    private boolean online = true, sneaking, flying, allowFlight;
    private String displayName;
    private int foodLevel = 20;
    private float saturation = 5, flySpeed = 0.1f, walkSpeed = 0.2f;
    private Scoreboard scoreboard;
    private InetSocketAddress address;

    public Player(Server server, String name, Location location) {
        super(EntityType.PLAYER, name, location);
        this.server = server;
        // The UUID is derived from the name the offline-mode way; an online-mode server uses the
        // account's UUID.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        this.displayName = name;
        this.address = new InetSocketAddress("127.0.0." + ADDRESSES.incrementAndGet() % 250, 25565);
    }

    /** Stand-in helper: prints a line as "[NAME] text" and keeps it for tests. */
    public void receive(String text) {
        received.add(text);
        Server.out.accept("[" + getName() + "] " + text);
    }
    /** Stand-in helper: everything this player was sent, oldest first. */
    public List<String> getReceived() { return received; }

    @Override
    public void sendMessage(String message) { if (message != null) receive(message); }
    public void sendMessage(String... messages) { for (String m : messages) sendMessage(m); }
    /**
     * The fade timings are ignored here; only non-empty title and subtitle text is recorded.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (title != null && !title.isEmpty()) receive("(title) " + title);
        if (subtitle != null && !subtitle.isEmpty()) receive("(subtitle) " + subtitle);
    }
    public Spigot spigot() { return spigot; }

    public class Spigot {
        public void sendMessage(BaseComponent... components) { sendMessage(ChatMessageType.CHAT, components); }
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            String text = BaseComponent.toLegacyText(components);
            receive(type == ChatMessageType.ACTION_BAR ? "(action bar) " + text : text);
        }
    }

    @Override
    public Server getServer() { return server; }
    @Override
    public boolean isOnline() { return online; }
    /** Stand-in helper: the server marks a player offline when it leaves. */
    public void setOnline(boolean online) { this.online = online; }
    @Override
    public Player getPlayer() { return online ? this : null; }

    @Override
    public boolean isOp() { return OfflinePlayer.super.isOp(); }
    @Override
    public void setOp(boolean value) { OfflinePlayer.super.setOp(value); }
    @Override
    public boolean isPermissionSet(String permission) { return permissions.containsKey(permission.toLowerCase()); }
    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission.toLowerCase());
        if (set != null) return set;
        return isOp() || server.isPermissionDefault(permission);
    }
    /** Stand-in helper: sets (or with null unsets) a permission for this player, as a permission plug-in would. */
    public void setPermission(String permission, Boolean value) {
        if (value == null) permissions.remove(permission.toLowerCase()); else permissions.put(permission.toLowerCase(), value);
    }

    public boolean performCommand(String command) { return server.dispatchCommand(this, command); }

    /**
     * Here the chat and command events fire at once on the calling thread, though the chat event
     * is marked asynchronous, and the formatted line goes straight to each recipient.
     */
    public void chat(String message) {
        if (message.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) server.dispatchCommand(this, event.getMessage().substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, this, message, new HashSet<>(server.getOnlinePlayers()));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        String line = String.format(event.getFormat(), getDisplayName(), event.getMessage());
        server.getConsoleSender().sendMessage(line);
        for (Player p : event.getRecipients()) p.sendMessage(line);
    }

    /**
     * No kick or quit event fires here before the player is removed, unlike the server.
     */
    public void kickPlayer(String message) {
        receive("(kicked) " + message);
        server.removePlayer(this);
    }

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name == null ? getName() : name; }
    public InetSocketAddress getAddress() { return address; }

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int food) { foodLevel = food; }
    public float getSaturation() { return saturation; }
    public void setSaturation(float value) { saturation = value; }
    public float getFlySpeed() { return flySpeed; }
    public void setFlySpeed(float value) { checkSpeed(value); flySpeed = value; }
    public float getWalkSpeed() { return walkSpeed; }
    public void setWalkSpeed(float value) { checkSpeed(value); walkSpeed = value; }
    private static void checkSpeed(float value) {
        if (value < -1 || value > 1) throw new IllegalArgumentException(value + " is too high");
    }
    public boolean isFlying() { return flying; }
    public void setFlying(boolean value) { flying = value; }
    public boolean getAllowFlight() { return allowFlight; }
    public void setAllowFlight(boolean value) { allowFlight = value; if (!value) flying = false; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean value) { sneaking = value; }
    /**
     * Ground contact here is just the inverse of flying, not the server's tracked state.
     */
    public boolean isOnGround() { return !flying; }

    public Scoreboard getScoreboard() { return scoreboard != null ? scoreboard : server.getScoreboardManager().getMainScoreboard(); }
    public void setScoreboard(Scoreboard board) { scoreboard = board; }

    /**
     * The plugin argument is ignored here, so any plugin's showPlayer undoes every hide, whereas
     * the server tracks hides per plugin.
     */
    public void hidePlayer(Plugin plugin, Player other) { hidden.add(other.getUniqueId()); }
    public void showPlayer(Plugin plugin, Player other) { hidden.remove(other.getUniqueId()); }
    public boolean canSee(Player other) { return !hidden.contains(other.getUniqueId()); }

    /**
     * Sounds and inventory updates do nothing in this stub and leave no record.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { }
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) { }
    public void updateInventory() { }

    public void setStatistic(Statistic statistic, int value) { stat(statistic, Statistic.Type.UNTYPED, "", value); }
    public void setStatistic(Statistic statistic, Material material, int value) {
        if (statistic.getType() != Statistic.Type.ITEM && statistic.getType() != Statistic.Type.BLOCK) throw new IllegalArgumentException("Wrong parameter type for that statistic");
        if (statistic.getType() == Statistic.Type.BLOCK && !material.isBlock()) throw new IllegalArgumentException("The supplied Material " + material + " does not have a corresponding statistic");
        stat(statistic, statistic.getType(), material.name(), value);
    }
    public void setStatistic(Statistic statistic, EntityType type, int value) { stat(statistic, Statistic.Type.ENTITY, type.name(), value); }
    public int getStatistic(Statistic statistic) { return statistics.getOrDefault(statistic.name(), 0); }
    public int getStatistic(Statistic statistic, Material material) { return statistics.getOrDefault(statistic.name() + ":" + material.name(), 0); }
    private void stat(Statistic statistic, Statistic.Type type, String qualifier, int value) {
        if (statistic.getType() != type) throw new IllegalArgumentException("Wrong parameter type for that statistic");
        statistics.put(qualifier.isEmpty() ? statistic.name() : statistic.name() + ":" + qualifier, value);
    }
}
