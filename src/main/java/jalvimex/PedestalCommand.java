/*
 * Handles the pedestal subcommands of the eventengine command and the events that build and use
 * pedestals. A pedestal is a stack of scaled block displays with a spinning result item, and
 * floating text lines above it list the recipe. A pedestal is defined in a 45-slot chest GUI.
 * Closing that GUI writes the result, the ingredient strings and a block-centred location under
 * pedestals.<name> in the config, then spawns the entities and stores their UUIDs back in the same
 * section. Clicking near a pedestal either rebuilds missing entities for a player with the fix
 * permission or tries to craft, taking the listed ingredients and handing over the floating item
 * once. The config section is the state every method shares; the two maps only track spin tasks
 * and floating displays by pedestal name.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Transformation;
import org.joml.AxisAngle4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Serves as command executor, tab completer and listener at once. Every handler reads and writes
 * the same PedestalConfig, so config paths built from "pedestals." + name must match across all
 * methods.
 */
public class PedestalCommand implements CommandExecutor, TabCompleter, Listener {

    private final EventEngine plugin;
    private final PedestalConfig config;
    /**
     * Floating result display of each pedestal, keyed by lower-case pedestal name. It is filled by
     * spawnPedestal and restorePedestal and read only through getPedestalDisplay.
     */
    private final Map<String, ItemDisplay> pedestalDisplays = new HashMap<>();

    /**
     * Holds at most one rotation task per pedestal name. startSpinning cancels the previous entry
     * before storing a new one, and stopSpinning removes and cancels it.
     */
    private final Map<String, BukkitTask> spinTasks = new HashMap<>();

    public PedestalCommand(EventEngine plugin, PedestalConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only the eventengine command is handled, and returning false for any other lets Bukkit
        // show that command's usage. Non-player senders are ignored but reported as handled.
        if (!command.getName().equalsIgnoreCase("eventengine")) return false;
        if (!(sender instanceof Player player)) return true;

        // The subcommand is read from args[1], so args[2] and args[3] are its arguments; for
        // example, in "/eventengine pedestal create shrine" the name is args[2].
        switch(args[1].toLowerCase()) {
            case "create" -> {
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine pedestal create <name>");
                    return true;
                }
                // Names are lower-cased so config keys stay case-insensitive. Nothing is written
                // yet; the pedestal is only registered when the GUI opened here is closed.
                openCreateGui(player, args[2].toLowerCase());
                return true;
            }
            case "remove" -> {
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine pedestal remove <name>");
                    return true;
                }
                removePedestal(player, args[2].toLowerCase());
                return true;
            }
            case "lightning" -> {
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine pedestal remove <name>");
                    return true;
                }
                // Only the literal words true and false are accepted, because Boolean.parseBoolean
                // would turn any other text into false without complaint.
                String lightningarg = args[2].toLowerCase();
                if (!lightningarg.equals("true") && !lightningarg.equals("false")) {
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlease use true or false");
                    return true;
                }
                boolean lightning = Boolean.parseBoolean(lightningarg);
                // onPlayerInteract reads this flag after a successful craft to decide whether to
                // strike a lightning effect at the pedestal.
                config.getConfig().set("flags.lightning", lightning);
                config.save();
                sender.sendMessage("§f§lEventEngine §f⮞⮞ §7Lightning on craft has been set to " + (lightning ? "§aenabled" : "§cdisabled"));
                return true;
            }
            case "broadcast" -> {
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine pedestal remove <name>");
                    return true;
                }
                String broadcastarg = args[2].toLowerCase();
                if (!broadcastarg.equals("true") && !broadcastarg.equals("false")) {
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlease use true or false");
                    return true;
                }
                boolean broadcast = Boolean.parseBoolean(broadcastarg);
                // tryCraft reads this flag; when it is true, a successful craft is announced
                // server-wide and every online player hears a level-up sound.
                config.getConfig().set("flags.broadcast", broadcast);
                config.save();
                sender.sendMessage("§f§lEventEngine §f⮞⮞ §7Broadcast on craft has been set to " + (broadcast ? "§aenabled" : "§cdisabled"));
                return true;
            }
            case "blocktype" -> {
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine pedestal blocktype <block>");
                    return true;
                }
                // Material.valueOf needs the exact enum constant, so the input is upper-cased:
                // "tuff_bricks" becomes TUFF_BRICKS. An unknown name throws and is caught below.
                String blockArg = args[2].toUpperCase();
                try {
                    Material mat = Material.valueOf(blockArg);
                    // Rejects anything that is not a solid, non-air block, plus shapes whose names
                    // contain SLAB, TRAPDOOR, DOOR or PANE. onTabComplete applies the same filter
                    // when listing suggestions.
                    if (!mat.isBlock() || !mat.isSolid() || mat.isAir() ||
                            mat.name().contains("SLAB") || mat.name().contains("TRAPDOOR") ||
                            mat.name().contains("DOOR") || mat.name().contains("PANE")) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cThat is not a valid full block");
                        return true;
                    }
                    // Stored by enum name and read by spawnPedestal on each spawn, so existing
                    // pedestals keep their current blocks until they are rebuilt.
                    config.getConfig().set("flags.blocktype", mat.name());
                    config.save();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §aPedestal block set to §f" + mat.name());
                } catch (IllegalArgumentException e) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cUnknown block type");
                }
                return true;
            }
            case "rotation" -> {
                if (args.length < 4) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine pedestal rotation <name> <upwards|sideways|diagonal>");
                    return true;
                }

                String name = args[2].toLowerCase();
                String rotationArg = args[3].toLowerCase();

                if (!rotationArg.equals("upwards") && !rotationArg.equals("sideways") && !rotationArg.equals("diagonal")) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid rotation: upwards, sideways, or diagonal");
                    return true;
                }

                // Rotation can only be set on a pedestal that already has a config section, so a
                // mistyped name cannot create a stray entry.
                if (!config.getConfig().contains("pedestals." + name)) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cPedestal " + name + " does not exist");
                    return true;
                }

                config.getConfig().set("pedestals." + name + ".rotation", rotationArg);
                config.save();
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aRotation for pedestal §f" + name + " §aset to §f" + rotationArg);

                // Applies the new rotation to the live floating item at once instead of waiting
                // for a rebuild. A missing entity or a malformed UUID string is skipped without a
                // message.
                String floatingItemUUID = config.getConfig().getString("pedestals." + name + ".floatingItem");
                if (floatingItemUUID != null) {
                    try {
                        Entity ent = Bukkit.getEntity(UUID.fromString(floatingItemUUID));
                        if (ent instanceof ItemDisplay floating) {
                            Quaternionf newRotation;
                            switch (rotationArg) {
                                case "sideways" -> newRotation = new Quaternionf().rotateZ((float) Math.toRadians(90));
                                case "diagonal" -> newRotation = new Quaternionf().rotateXYZ((float) Math.toRadians(45), (float) Math.toRadians(45), 0);
                                default -> newRotation = new Quaternionf();
                            }
                            // Uses the same 0.15 lift and 0.6 scale as spawnPedestal, so only the
                            // left rotation changes. startSpinning then restarts the rotator using
                            // the newly stored mode.
                            floating.setTransformation(new Transformation(
                                    new Vector3f(0.0f, 0.15f, 0.0f),
                                    newRotation,
                                    new Vector3f(0.6f, 0.6f, 0.6f),
                                    new Quaternionf()
                            ));
                            startSpinning(floating, name);
                        }
                    } catch (IllegalArgumentException ignored) {}
                }

                return true;
            }
            case "reload" -> {
                // Reloads the file from disk; the in-memory maps and running spin tasks are left
                // as they are.
                config.reloadFile();
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aPedestal config reloaded");
                return true;
            }
        }

        player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid command");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Here the subcommand is taken from args[0], while onCommand reads it from args[1].
        if (args.length == 1) {
            return Arrays.asList("create", "remove", "lightning", "broadcast", "blocktype", "rotation", "reload");
        }

        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("remove")) {
                // Suggests existing pedestal names from the top-level keys of the pedestals
                // section. When that section is missing, it falls through to the <name>
                // placeholder.
                if (config.getConfig().getConfigurationSection("pedestals") != null) {
                    return new ArrayList<>(config.getConfig().getConfigurationSection("pedestals").getKeys(false));
                }
            } else if (args[0].equalsIgnoreCase("lightning") || args[0].equalsIgnoreCase("broadcast")) {
                return Arrays.asList("true", "false");
            } else if (args[0].equalsIgnoreCase("blocktype")) {
                // Mirrors the blocktype check in onCommand and lower-cases the names, which
                // onCommand accepts because it upper-cases before calling Material.valueOf.
                return Arrays.stream(Material.values())
                        .filter(mat -> mat.isBlock() && mat.isSolid() && !mat.isAir())
                        .map(Enum::name)
                        .filter(name ->
                                !name.contains("SLAB") &&
                                        !name.contains("TRAPDOOR") &&
                                        !name.contains("DOOR") &&
                                        !name.contains("PANE")
                        )
                        .map(String::toLowerCase)
                        .toList();
            } else if (args[0].equalsIgnoreCase("rotation")) {
                if (config.getConfig().getConfigurationSection("pedestals") != null) {
                    return new ArrayList<>(config.getConfig().getConfigurationSection("pedestals").getKeys(false));
                }
            }
            // Placeholder for create, and for any other second argument that has no list of its
            // own.
            return Collections.singletonList("<name>");
        } else if (args.length == 3) {
            if (args[0].equalsIgnoreCase("rotation")) {
                return Arrays.asList("upwards", "sideways", "diagonal");
            }
        }
        return Collections.emptyList();
    }

    /**
     * Builds every entity of a pedestal at spawnLoc and records the UUIDs in config. The four
     * block layers go under displays, the floating result under floatingItem, and two text
     * displays per recipe line plus two for the result name go under holograms. These lists are
     * overwritten rather than appended to, which is why restorePedestal removes the old entities
     * before calling this. The config is saved once, near the end.
     */
    private void spawnPedestal(Player creator, String name, Location spawnLoc) {
        World world = spawnLoc.getWorld();
        List<UUID> displayUUIDs = new ArrayList<>();
        NamespacedKey pedestalKey = new NamespacedKey(plugin, "pedestal");

        // Default block used when flags.blocktype is unset or no longer names a valid Material.
        Material pedestalType = Material.TUFF_BRICKS;
        String blockType = config.getConfig().getString("flags.blocktype");
        if (blockType != null) {
            try {
                pedestalType = Material.valueOf(blockType);
            } catch (IllegalArgumentException ignored) {}
        }

        ItemStack pedestalBlock = new ItemStack(pedestalType);

        // Each layer is a y offset above spawnLoc plus a scale. For example, the third layer
        // starts 0.9 above the base and is 0.7 wide and 0.9 tall, forming a narrow column between
        // the wide foot and the wide top at 1.4.
        List<HologramLayer> layers = List.of(
                new HologramLayer(0.0, new Vector3f(1.2f, 0.45f, 1.2f)),
                new HologramLayer(0.45, new Vector3f(1.0f, 0.45f, 1.0f)),
                new HologramLayer(0.9, new Vector3f(0.7f, 0.9f, 0.7f)),
                new HologramLayer(1.4, new Vector3f(1.1f, 0.25f, 1.1f))
        );

        // A zero-angle axis-angle, i.e. no rotation. It is reused as both the left and right
        // rotation for every display built here.
        AxisAngle4f rotation = new AxisAngle4f(0f, 0f, 0f, 0f);

        for (HologramLayer layer : layers) {
            Location layerLoc = spawnLoc.clone().add(0, layer.yOffset, 0);
            ItemDisplay display = (ItemDisplay) world.spawnEntity(layerLoc, EntityType.ITEM_DISPLAY);
            display.setItemStack(pedestalBlock);
            display.setTransformation(new Transformation(
                    new Vector3f(0f, 0f, 0f),
                    rotation,
                    layer.scale,
                    rotation
            ));

            // Tags each layer with the pedestal name under the plugin's "pedestal" key, so the
            // layer can be recognised from its entity data.
            display.getPersistentDataContainer().set(pedestalKey, PersistentDataType.STRING, name);

            displayUUIDs.add(display.getUniqueId());
        }

        // The location and layer UUIDs are set in memory here, but nothing reaches disk until
        // config.save near the end of the method.
        config.getConfig().set("pedestals." + name + ".location", spawnLoc);
        List<String> stringUUIDs = displayUUIDs.stream().map(UUID::toString).toList();
        config.getConfig().set("pedestals." + name + ".displays", stringUUIDs);

        // onInventoryClose stores the result item. If it is absent, no floating item is spawned
        // and the name line falls back to the barrier name.
        ItemStack resultItem = config.getConfig().getItemStack("pedestals." + name + ".result");
        if (resultItem != null) {
            // Floats 1.9 blocks above the base, over the top layer at 1.4, and its translation
            // lifts it a further 0.15.
            Location itemLoc = spawnLoc.clone().add(0, 1.9, 0);
            ItemDisplay floating = (ItemDisplay) itemLoc.getWorld().spawnEntity(itemLoc, EntityType.ITEM_DISPLAY);
            floating.setItemStack(resultItem);

            String rotationMode = config.getConfig().getString("pedestals." + name + ".rotation", "upwards").toLowerCase();
            Quaternionf baseRotation;
            switch (rotationMode) {
                case "sideways" -> baseRotation = new Quaternionf().rotateY((float) Math.toRadians(90));
                case "diagonal" -> baseRotation = new Quaternionf().rotateXYZ(
                        (float) Math.toRadians(45), (float) Math.toRadians(45), 0f);
                default -> baseRotation = new Quaternionf();  // upwards
            }

            // Shown at 0.6 scale with a 0.15 upward shift; the task started by startSpinning
            // drives its turning.
            floating.setTransformation(new Transformation(
                    new Vector3f(0.0f, 0.15f, 0.0f),
                    rotation,
                    new Vector3f(0.6f, 0.6f, 0.6f),
                    rotation
            ));

            // Stored as a string so that onPlayerInteract, the rotation subcommand and tryCraft
            // can look the entity up again later.
            config.getConfig().set("pedestals." + name + ".floatingItem", floating.getUniqueId().toString());

            pedestalDisplays.put(name, floating);
            startSpinning(floating, name);
        }

        // Each ingredient string has the form "<amount>x <MATERIAL> - <name>", as written by
        // onInventoryClose. For example, "3x DIAMOND - diamond" gives amount 3 and display name
        // diamond.
        List<String> ingredients = config.getConfig().getStringList("pedestals." + name + ".ingredients");
        List<String> hologramUUIDs = new ArrayList<>();

        for (int i = 0; i < ingredients.size(); i++) {
            String ingredient = ingredients.get(i);

            // parts[0] is the amount text. An entry with no "x " leaves itemInfo empty, so the
            // line shows the whole entry as the amount and an empty name.
            String[] parts = ingredient.split("x ");
            String amount = parts[0].trim();
            String itemInfo = parts.length > 1 ? parts[1].trim() : "";
            String[] itemParts = itemInfo.split(" - ");
            String materialName = itemParts[0].trim();
            // Without a " - " part, the material name itself is shown as the display name.
            String displayName = itemParts.length > 1 ? itemParts[1].trim() : materialName;

            String lineText = "§7" + amount + "x §e" + displayName;
            // The shadow line is all black: withColorCode removes the name's own colour codes,
            // keeps its format codes and prefixes §0, so its lettering matches the coloured line.
            String shadowLine = "§0" + amount + "x §0" + withColorCode(displayName, '0');

            // Lines stack upward from 3.1 above the base in steps of 0.3, so the first ingredient
            // sits at 3.1 and the third at 3.7.
            double lineOffset = 3.1 + (i * 0.3);
            Location loc = spawnLoc.clone().add(0, lineOffset, 0);
            Location shadowLoc = loc.clone();

            // The shadow spawns at the same spot as the coloured text and has a transparent
            // background, so only its small translation sets it apart as a dark copy behind the
            // line.
            TextDisplay shadowText = (TextDisplay) spawnLoc.getWorld().spawnEntity(shadowLoc, EntityType.TEXT_DISPLAY);
            shadowText.setText(shadowLine);
            shadowText.setBillboard(Display.Billboard.CENTER);
            shadowText.setSeeThrough(true);
            shadowText.setShadowed(false);
            shadowText.setBackgroundColor(Color.fromARGB(0, 0, 0, 0));
            shadowText.setAlignment(TextDisplay.TextAlignment.CENTER);
            shadowText.setPersistent(true);
            // The translation (0.02, -0.01, -0.03) nudges the shadow off the position of the text
            // spawned next.
            shadowText.setTransformation(new Transformation(
                    new Vector3f(0.02f, -0.01f, -0.03f),
                    rotation,
                    new Vector3f(1.05f, 1.05f, 1.05f),
                    rotation
            ));
            // Both shadow and text UUIDs are collected, so each ingredient contributes two entries
            // to holograms.
            hologramUUIDs.add(shadowText.getUniqueId().toString());

            // Spawned after its shadow at the same location, with no translation.
            TextDisplay text = (TextDisplay) spawnLoc.getWorld().spawnEntity(loc, EntityType.TEXT_DISPLAY);

            // Set the colored message
            text.setText(lineText);
            text.setBillboard(Display.Billboard.CENTER);
            text.setSeeThrough(true);
            text.setShadowed(false);
            text.setBackgroundColor(Color.fromARGB(0, 0, 0, 0));
            text.setAlignment(TextDisplay.TextAlignment.CENTER);
            text.setPersistent(true);
            text.setTransformation(new Transformation(
                    new Vector3f(0f, 0f, 0f),
                    rotation,
                    new Vector3f(1.05f, 1.05f, 1.05f),
                    rotation
            ));
            hologramUUIDs.add(text.getUniqueId().toString());
        }

        // Uses the result's display name if it has one, otherwise a title-cased material name such
        // as "Netherite Sword". With no result, it names BARRIER.
        String resultName = resultItem != null && resultItem.hasItemMeta() && resultItem.getItemMeta().hasDisplayName()
                ? resultItem.getItemMeta().getDisplayName()
                : formatMaterialName(resultItem != null ? resultItem.getType() : Material.BARRIER);

        // Only colour codes are stripped here; format codes such as §l stay, so the black shadow
        // keeps the same boldness as the name line.
        String stripped = stripColors(resultName);

        // Sits one step above the last ingredient line plus 0.1. With two ingredients, the lines
        // are at 3.1 and 3.4 and the name at 3.8.
        double itemYOffset = 3.1 + (ingredients.size() * 0.3) + 0.1;
        Location namedLoc = spawnLoc.clone().add(0, itemYOffset, 0);
        Location namedShadowLoc = namedLoc.clone();

        TextDisplay namedShadow = (TextDisplay) spawnLoc.getWorld().spawnEntity(namedShadowLoc, EntityType.TEXT_DISPLAY);
        namedShadow.setText("§0" + stripped);
        namedShadow.setBillboard(Display.Billboard.CENTER);
        namedShadow.setSeeThrough(true);
        namedShadow.setShadowed(false);
        namedShadow.setBackgroundColor(Color.fromARGB(0, 0, 0, 0));
        namedShadow.setAlignment(TextDisplay.TextAlignment.CENTER);
        namedShadow.setPersistent(true);
        // The name's shadow and text use scale 1.1, slightly larger than the 1.05 used for
        // ingredient lines.
        namedShadow.setTransformation(new Transformation(
                new Vector3f(0.02f, -0.01f, -0.03f),
                rotation,
                new Vector3f(1.1f, 1.1f, 1.1f),
                rotation
        ));
        hologramUUIDs.add(namedShadow.getUniqueId().toString());

        TextDisplay namedText = (TextDisplay) spawnLoc.getWorld().spawnEntity(namedLoc, EntityType.TEXT_DISPLAY);
        namedText.setText("§f" + resultName);
        namedText.setBillboard(Display.Billboard.CENTER);
        namedText.setSeeThrough(true);
        namedText.setShadowed(false);
        namedText.setBackgroundColor(Color.fromARGB(0, 0, 0, 0));
        namedText.setAlignment(TextDisplay.TextAlignment.CENTER);
        namedText.setPersistent(true);
        namedText.setTransformation(new Transformation(
                new Vector3f(0f, 0f, 0f),
                rotation,
                new Vector3f(1.1f, 1.1f, 1.1f),
                rotation
        ));
        hologramUUIDs.add(namedText.getUniqueId().toString());


        // Replaces the holograms list with this new set of UUIDs; the save then writes every key
        // set in this method.
        config.getConfig().set("pedestals." + name + ".holograms", hologramUUIDs);
        config.save();

        // When restorePedestal calls this, the creator is whichever player is first online, so
        // that player receives this message.
        creator.sendMessage("§f§lEventEngine §f⮞⮞ §aCreated pedestal " + name);
    }

    /**
     * Rebuilds the text with every §-code removed except the format codes k, l, m, n, o and r,
     * then prefixes § and the given colour. For example, "§6§lGold" with '0' becomes "§0§lGold". A
     * trailing § with nothing after it is kept as plain text.
     */
    private String withColorCode(String text, char color) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            if (c == '§' && i + 1 < text.length()) {
                char format = Character.toLowerCase(text.charAt(i + 1));
                if ("klmnor".indexOf(format) >= 0) {
                    sb.append('§').append(format);
                }
                // The code character is consumed whether or not it was kept.
                i++; // skip the format code
            } else {
                sb.append(c);
            }
        }

        return "§" + color + sb.toString();
    }

    /**
     * Removes only the colour codes §0–§9 and §a–§f, in either case; format codes such as §l and
     * §k stay.
     */
    private String stripColors(String input) {
        return input.replaceAll("(?i)§[0-9A-F]", "");
    }


    /**
     * Deletes the layer, floating and text entities recorded for the pedestal, then its whole
     * config section. Entities are matched by UUID across all loaded worlds. Layer and floating
     * entries must be Display entities and hologram entries must be TextDisplay entities to be
     * removed.
     */
    private void removePedestal(Player player, String name) {
        if (!config.getConfig().contains("pedestals." + name)) {
            player.sendMessage("§f§lEventEngine §f⮞⮞ §cNo pedestal found with that name");
            return;
        }

        List<String> displayUUIDs = config.getConfig().getStringList("pedestals." + name + ".displays");

        // Scans every entity of every world once for each stored UUID.
        for (World world : Bukkit.getWorlds()) {
            for (String uuidStr : displayUUIDs) {
                for (Entity entity : world.getEntities()) {
                    if (entity.getUniqueId().equals(UUID.fromString(uuidStr)) && entity instanceof Display) {
                        entity.remove();
                    }
                }
            }
        }

        String floatingUUIDStr = config.getConfig().getString("pedestals." + name + ".floatingItem");
        if (floatingUUIDStr != null) {
            UUID floatingUUID = UUID.fromString(floatingUUIDStr);
            for (World world : Bukkit.getWorlds()) {
                for (Entity entity : world.getEntities()) {
                    if (entity.getUniqueId().equals(floatingUUID) && entity instanceof Display) {
                        entity.remove();
                    }
                }
            }
        }

        List<String> hologramUUIDs = config.getConfig().getStringList("pedestals." + name + ".holograms");
        for (World world : Bukkit.getWorlds()) {
            for (String uuidStr : hologramUUIDs) {
                for (Entity entity : world.getEntities()) {
                    if (entity.getUniqueId().equals(UUID.fromString(uuidStr)) && entity instanceof TextDisplay) {
                        entity.remove();
                    }
                }
            }
        }

        // Setting the path to null deletes the pedestal's entire section, including the crafted
        // flag and the recipe.
        config.getConfig().set("pedestals." + name, null);
        config.save();

        player.sendMessage("§f§lEventEngine §f⮞⮞ §eRemoved pedestal " + name);
    }

    /**
     * Turns a Material constant into title-case words, so NETHERITE_SWORD becomes "Netherite
     * Sword". tryCraft and the result name line use this as the name of unnamed items.
     */
    private String formatMaterialName(Material material) {
        return Arrays.stream(material.name().split("_"))
                .map(word -> word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase())
                .collect(Collectors.joining(" "));
    }

    /**
     * Starts the task that turns a floating display, replacing any earlier task for the same
     * pedestal name. The base orientation comes from the stored rotation mode: sideways is 90°
     * about X then 90° about Y, diagonal is 45° about X and Y, and anything else is identity.
     */
    private void startSpinning(ItemDisplay display, String pedestalName) {
        // For a dead or absent entity, no task is started and any existing task for this name
        // keeps running, since the cancel below is not reached.
        if (display == null || display.isDead()) {
            Bukkit.getLogger().warning("Display entity is null or dead");
            return;
        }

        if (spinTasks.containsKey(pedestalName)) {
            spinTasks.get(pedestalName).cancel();
        }

        String rotationMode = config.getConfig().getString("pedestals." + pedestalName + ".rotation", "upwards").toLowerCase();
        Quaternionf baseRotation;
        switch (rotationMode) {
            case "sideways" -> baseRotation = new Quaternionf()
                    .rotateX((float) Math.toRadians(90))
                    .rotateY((float) Math.toRadians(90));
            case "diagonal" -> {
                baseRotation = new Quaternionf();
                baseRotation.rotateXYZ((float) Math.toRadians(45), (float) Math.toRadians(45), 0f);
            }
            default -> baseRotation = new Quaternionf(); // upwards
        }

        // Runs immediately and then every 2 ticks, which is ten updates a second at the normal 20
        // ticks per second.
        BukkitTask task = new DisplayRotator(this, display, rotationMode, baseRotation).runTaskTimer(plugin, 0L, 2L);
        spinTasks.put(pedestalName, task);
    }


    /**
     * Turns a left click, or a right click on a block, near a stored pedestal into a repair or a
     * craft attempt for the first such pedestal found. Right clicks on the listed container and
     * workstation blocks are passed through so those blocks still open.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.LEFT_CLICK_AIR &&
                event.getAction() != Action.LEFT_CLICK_BLOCK &&
                event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();

        // Ignore right-clicks on container blocks
        Block clicked = event.getClickedBlock();
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK && clicked != null) {
            Material type = clicked.getType();
            if (type == Material.CHEST ||
                    type == Material.BARREL ||
                    type == Material.ENDER_CHEST ||
                    type == Material.ANVIL ||
                    type == Material.CRAFTING_TABLE ||
                    type == Material.FURNACE ||
                    type == Material.ENCHANTING_TABLE ||
                    type == Material.SHULKER_BOX ||
                    type == Material.SMITHING_TABLE) {
                return; // Let the player open the container
            }
        }

        // Distance is measured from the clicked block, or from the player when clicking air.
        Location clickLoc = event.getClickedBlock() != null ? event.getClickedBlock().getLocation() : player.getLocation();

        ConfigurationSection pedestalsSection = config.getConfig().getConfigurationSection("pedestals");
        if (pedestalsSection == null) return;

        // Pedestals are checked in key order, and the first one within 4 blocks handles the click;
        // later pedestals are not looked at.
        for (String pedestalName : pedestalsSection.getKeys(false)) {
            String floatingItemIdStr = config.getConfig().getString("pedestals." + pedestalName + ".floatingItem");
            // Pedestals without a floating item, including ones created without a result, are
            // never interactive.
            if (floatingItemIdStr == null) continue;

            UUID floatingId;
            try {
                floatingId = UUID.fromString(floatingItemIdStr);
            } catch (IllegalArgumentException e) {
                continue;
            }

            Location pedestalLoc = config.getConfig().getLocation("pedestals." + pedestalName + ".location");
            // Location.distance throws when the two worlds differ, so the world check must come
            // first.
            if (pedestalLoc == null || !clickLoc.getWorld().equals(pedestalLoc.getWorld())) continue;

            if (clickLoc.distance(pedestalLoc) > 4.0) continue;

            // Any stored layer, floating or text entity that is unloaded or dead marks the
            // pedestal as incomplete. Each of the three checks stops at the first gap.
            boolean missingEntities = false;

            // Check if displays are missing
            for (String uuidStr : config.getConfig().getStringList("pedestals." + pedestalName + ".displays")) {
                Entity e = Bukkit.getEntity(UUID.fromString(uuidStr));
                if (e == null || e.isDead()) {
                    missingEntities = true;
                    break;
                }
            }

            if (!missingEntities) {
                Entity floatingEntity = Bukkit.getEntity(floatingId);
                if (floatingEntity == null || floatingEntity.isDead()) {
                    missingEntities = true;
                }
            }

            if (!missingEntities) {
                for (String holoUUIDStr : config.getConfig().getStringList("pedestals." + pedestalName + ".holograms")) {
                    Entity e = Bukkit.getEntity(UUID.fromString(holoUUIDStr));
                    if (e == null || e.isDead()) {
                        missingEntities = true;
                        break;
                    }
                }
            }

            // Repair pedestal if missing entities
            if (missingEntities && player.isPermissionSet("eventengine.pedestal.fix") && player.hasPermission("eventengine.pedestal.fix")) {
                // Reached only when the fix permission is both explicitly set and granted. A
                // crafted pedestal is not rebuilt, matching the guard in restorePedestal.
                if (config.getConfig().getBoolean("pedestals." + pedestalName + ".crafted", false)) {
                    player.sendMessage("§cThis legendary item has already been crafted");
                    return;
                }
                // After a restore, the click is consumed and no craft is attempted in the same
                // click.
                restorePedestal(pedestalName);
                player.sendMessage("§f§lEventEngine §f⮞⮞ §ePedestal was missing entities and has been restored");
                event.setCancelled(true);
                return;
            }

            // tryCraft returns true only when the floating item was handed over. The lightning is
            // then a visual-only strike at the pedestal.
            if (tryCraft(player, pedestalName, floatingId)) {
                if (config.getConfig().getBoolean("flags.lightning", false)) {
                    player.getWorld().strikeLightningEffect(pedestalLoc);
                }
            }
            // The event is cancelled whether or not crafting succeeded, so clicks near a pedestal
            // do not also break or use blocks.
            event.setCancelled(true);
            return;
        }
    }




    /**
     * Rebuilds an uncrafted pedestal at its stored location: it removes any remaining old
     * entities, runs spawnPedestal again and re-registers the floating result display. It does
     * nothing without a stored location or an online player, because spawnPedestal needs a player
     * to message.
     */
    public void restorePedestal(String name) {
        if (config.getConfig().getBoolean("pedestals." + name + ".crafted", false)) {
            return; // Don't restore crafted pedestal
        }
        Location loc = config.getConfig().getLocation("pedestals."+name+".location");
        if (loc == null) return;

        // Any online player will do; that player only receives the creation message.
        Player onlinePlayer = Bukkit.getOnlinePlayers().stream().findFirst().orElse(null);
        if (onlinePlayer == null) return;

        // What is left of the old set goes first, as spawnPedestal lists only the new one.
        List<String> oldIds = new ArrayList<>(config.getConfig().getStringList("pedestals." + name + ".displays"));
        oldIds.addAll(config.getConfig().getStringList("pedestals." + name + ".holograms"));
        oldIds.add(config.getConfig().getString("pedestals." + name + ".floatingItem"));
        for (String id : oldIds) {
            // The floatingItem entry may be absent; its null id is skipped instead of being
            // parsed.
            Entity old = id == null ? null : Bukkit.getEntity(UUID.fromString(id));
            if (old != null) old.remove();
        }

        spawnPedestal(onlinePlayer, name, loc);

        World world = loc.getWorld();
        if (world == null) return;

        Location floatingLoc = loc.clone().add(0, 1.5, 0);

        // Looks for an item display showing an item similar to the stored result in a box centred
        // 1.5 above the base, spanning from the base to 3 blocks up. That covers the floating item
        // spawned at 1.9. The match is recorded and its spin restarted, and startSpinning cancels
        // the earlier task for the name first.
        world.getNearbyEntities(floatingLoc, 1.5, 1.5, 1.5).stream()
                .filter(e -> e instanceof ItemDisplay)
                .map(e -> (ItemDisplay)e)
                .filter(display -> {
                    ItemStack expectedResult = config.getConfig().getItemStack("pedestals." + name + ".result");
                    return display.getItemStack() != null && display.getItemStack().isSimilar(expectedResult);
                })
                .findFirst()
                .ifPresent(display -> {
                    pedestalDisplays.put(name, display);
                    startSpinning(display, name);
                });
    }

    /**
     * Returns the display last recorded by spawnPedestal or restorePedestal, or null if none was
     * recorded since this object was created.
     */
    private ItemDisplay getPedestalDisplay(String name) {
        return pedestalDisplays.get(name);
    }

    /**
     * Checks the player's inventory against the pedestal's recipe, removes the ingredients, hands
     * over a copy of the floating item and marks the pedestal crafted. Recipe lines and inventory
     * stacks are both summed per ItemKey built from material and name, so several stacks of one
     * item add up. Returns true only when the floating display was found and its item given.
     */
    private boolean tryCraft(Player player, String name, UUID floatingId) {
        if (config.getConfig().getBoolean("pedestals." + name + ".crafted", false)) {
            player.sendMessage("§cThis legendary item has already been crafted");
            return false;
        }

        List<String> ingredients = config.getConfig().getStringList("pedestals." + name + ".ingredients");
        if (ingredients == null || ingredients.isEmpty()) return false;

        Map<ItemKey, Integer> required = new HashMap<>();

        // Parses "<amount>x <MATERIAL> - <name>" with split limits of 2, so a name may itself
        // contain " - ". Entries lacking either separator, or with a non-numeric amount, are
        // skipped; an unknown material aborts the craft.
        for (String entry : ingredients) {
            String[] parts = entry.split("x ", 2);
            if (parts.length < 2) continue;

            int amount;
            try {
                amount = Integer.parseInt(parts[0].trim());
            } catch (NumberFormatException e) {
                Bukkit.getLogger().warning("Invalid amount in pedestal ingredients for " + name + ": " + parts[0]);
                continue;
            }

            String[] subParts = parts[1].split(" - ", 2);
            if (subParts.length < 2) continue;

            String materialName = subParts[0].trim().toUpperCase(Locale.ROOT);
            String itemName = subParts[1].trim();

            Material mat = Material.getMaterial(materialName);
            if (mat == null) {
                Bukkit.getLogger().warning("Invalid material for pedestal " + name + ": " + materialName);
                return false;
            }

            ItemKey key = new ItemKey(this, mat, itemName);
            // Recipe lines with the same key add up: "2x DIAMOND - diamond" listed twice requires
            // 4.
            required.put(key, required.getOrDefault(key, 0) + amount);
        }

        Map<ItemKey, Integer> playerInv = new HashMap<>();
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null || item.getType() == Material.AIR) continue;

            // Unnamed items use formatMaterialName, for example "Diamond", as the name in their
            // key.
            String itemName = item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                    ? item.getItemMeta().getDisplayName()
                    : formatMaterialName(item.getType());

            ItemKey key = new ItemKey(this, item.getType(), itemName);
            playerInv.put(key, playerInv.getOrDefault(key, 0) + item.getAmount());
        }

        List<String> missing = new ArrayList<>();
        // Each missing line reports the shortfall: needing 5 and having 3 gives "2x <name>".
        for (Map.Entry<ItemKey, Integer> entry : required.entrySet()) {
            int reqAmt = entry.getValue();
            int have = playerInv.getOrDefault(entry.getKey(), 0);
            if (have < reqAmt) {
                missing.add("§c" + (reqAmt - have) + "x " + entry.getKey().name);
            }
        }

        if (!missing.isEmpty()) {
            // The spin task is stopped, then started again from the stored rotation mode if the
            // floating entity is still valid.
            stopSpinning(name);
            player.sendMessage("§4§l§m∞∞∞∞∞∞∞∞∞∞∞∞∞∞∞");
            player.sendMessage("§c§lMissing Ingredients:");
            for (String m : missing) player.sendMessage("§c - " + m);
            player.sendMessage("§4§l§m∞∞∞∞∞∞∞∞∞∞∞∞∞∞∞");

            String floatingItemId = config.getConfig().getString("pedestals." + name + ".floatingItem");
            if (floatingItemId != null && !floatingItemId.isEmpty()) {
                try {
                    Entity entity = Bukkit.getEntity(UUID.fromString(floatingItemId));
                    if (entity instanceof ItemDisplay display && display.isValid()) {
                        startSpinning(display, name);
                    }
                } catch (IllegalArgumentException e) {
                    Bukkit.getLogger().warning("[Pedestals] Invalid floatingItem UUID for pedestal '" + name + "'");
                }
            }
            return false;
        }


        // Without the result display nothing is taken; the search below then reports the error.
        if (!(Bukkit.getEntity(floatingId) instanceof ItemDisplay)) required.clear();

        // Remove required items
        for (Map.Entry<ItemKey, Integer> entry : required.entrySet()) {
            // Takes from slots in order until the required amount is gone. For example, needing 5
            // from stacks of 3 then 4 clears the first stack (2 left to take) and reduces the
            // second to 2.
            int amt = entry.getValue();
            for (int i = 0; i < player.getInventory().getSize(); i++) {
                ItemStack item = player.getInventory().getItem(i);
                if (item == null || item.getType() != entry.getKey().material) continue;

                String itemName = item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                        ? item.getItemMeta().getDisplayName()
                        : formatMaterialName(item.getType());

                // A slot counts only if its material matches and its name equals the key's name,
                // ignoring case.
                if (!itemName.equalsIgnoreCase(entry.getKey().name)) continue;

                int stackAmt = item.getAmount();
                if (stackAmt > amt) {
                    item.setAmount(stackAmt - amt);
                    break;
                } else {
                    player.getInventory().setItem(i, null);
                    amt -= stackAmt;
                    if (amt == 0) break;
                }
            }
        }

        boolean displayFound = false;
        ItemStack result = null;

        // Looks up the floating display by UUID in every world. Its item is cloned and added to
        // the inventory, any part that does not fit is dropped at the player's feet, and then the
        // display is removed.
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity.getUniqueId().equals(floatingId) && entity instanceof ItemDisplay display) {
                    result = display.getItemStack().clone();
                    player.getInventory().addItem(result).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
                    player.sendMessage("§aYou successfully crafted " + (result.hasItemMeta() && result.getItemMeta().hasDisplayName()
                            ? result.getItemMeta().getDisplayName()
                            : formatMaterialName(result.getType())));
                    display.remove();
                    displayFound = true;
                    break;
                }
            }
            if (displayFound) break;
        }

        // On success, the crafted flag blocks further crafts and repairs. Only the text displays
        // are removed, so the block layers stay in place.
        if (displayFound && result != null) {
            // Mark this pedestal as crafted so it can't be reused
            config.getConfig().set("pedestals." + name + ".crafted", true);
            config.save();

            //  Remove the hologram only (not all pedestal stuff)
            List<String> hologramUUIDs = config.getConfig().getStringList("pedestals." + name + ".holograms");
            for (World world : Bukkit.getWorlds()) {
                for (String uuidStr : hologramUUIDs) {
                    for (Entity entity : world.getEntities()) {
                        if (entity.getUniqueId().equals(UUID.fromString(uuidStr)) && entity instanceof TextDisplay) {
                            entity.remove();
                        }
                    }
                }
            }

            if (config.getConfig().getBoolean("flags.broadcast", false)) {
                String itemName = result.hasItemMeta() && result.getItemMeta().hasDisplayName()
                        ? result.getItemMeta().getDisplayName()
                        : formatMaterialName(result.getType());

                // §k renders the "i" characters as scrambled text on either side of the bold item
                // name.
                Bukkit.broadcastMessage("§6§ki §6§l" + itemName + "§7 §6§ki §7crafted by §a" + player.getName());

                // Play sound to all players
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f); // Level up sound
                }
            }


            return true;
        } else {
            // Operators also get a hint naming the permission that enables repairs.
            if (player.isOp()) {
                player.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing the permission 'eventengine.pedestal.fix'");
            }
            player.sendMessage("§f§lEventEngine §f⮞⮞ §cPedestal error");
            return false;
        }
    }

    /**
     * Opens a 5-row GUI whose title carries the pedestal name, which onInventoryClick and
     * onInventoryClose read back from the title. Slot 13 takes the result and slots 28–34 take the
     * ingredients. The other slots hold filler panes, an info item at 8 and coloured panes on
     * either side of slot 13.
     */
    public static void openCreateGui(Player player, String name) {
        // The title prefix "§0§lPedestal: §0" is the only marker the click and close handlers
        // check, so it must stay identical in all three places.
        Inventory inv = Bukkit.createInventory(null, 45, "§0§lPedestal: §0" + name);

        ItemStack blackGlass = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta blackMeta = blackGlass.getItemMeta();

        if (blackMeta != null) {
            blackMeta.setDisplayName(" ");
            blackGlass.setItemMeta(blackMeta);
        }

        // Fill in the top and sides
        int[] fillSlots = {
                0, 1, 2, 3, 4, 5, 6, 7,
                9,      17,
                18, 19, 20, 21, 22, 23, 24, 25, 26,
                27,     35,
                36, 37, 38, 39, 40, 41, 42, 43, 44
        };
        // The filler covers the border but leaves 8, 10–16 and 28–34 free; slots 8, 10–12 and
        // 14–16 get their own items below.
        for (int slot : fillSlots) {
            inv.setItem(slot, blackGlass);
        }

        // Slot 8: Information
        inv.setItem(8, createGuiItem(Material.BOOKSHELF,
                "§f§lInfo",
                "§8§l> §7Create Pedestal Info",
                "§8§l>",
                "§8§l> §cMust contain a pedestal item",
                "§8§l> §cMust have atleast 1 recipe item",
                "§8§l>",
                "§8§l> §7Close gui to register pedestal"
        ));

        // Slot 10–12: Red ➝ Yellow ➝ Green
        inv.setItem(10, createGuiItem(Material.RED_STAINED_GLASS_PANE, "§f"));
        inv.setItem(11, createGuiItem(Material.YELLOW_STAINED_GLASS_PANE, "§f"));
        inv.setItem(12, createGuiItem(Material.GREEN_STAINED_GLASS_PANE, "§f"));

        // Slot 14–16: Green ➝ Yellow ➝ Red
        inv.setItem(14, createGuiItem(Material.GREEN_STAINED_GLASS_PANE, "§f"));
        inv.setItem(15, createGuiItem(Material.YELLOW_STAINED_GLASS_PANE, "§f"));
        inv.setItem(16, createGuiItem(Material.RED_STAINED_GLASS_PANE, "§f"));

        // slot 13 as pedestal item (open)
        // slots 28-34 as ingredients items (open)

        player.openInventory(inv);
    }

    /**
     * Cancels clicks on the decoration slots of the creation GUI's top inventory, leaving slot 13
     * and slots 28–34 usable. Clicks in the player's own inventory are let through.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().startsWith("§0§lPedestal:")) return;

        Inventory inv = event.getClickedInventory();
        if (inv == null) return;

        int[] locked = {
                0, 1, 2, 3, 4, 5, 6, 7, 8,
                9, 10, 11, 12,   14, 15, 16,
                17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
                27,          35,
                36, 37, 38, 39, 40, 41, 42, 43, 44
        };

        if (inv.equals(event.getView().getTopInventory())) {
            // event.getSlot is the index within the clicked inventory, which here is the 45-slot
            // top inventory.
            boolean blocked = Arrays.stream(locked).anyMatch(slot -> slot == event.getSlot());
            if (blocked) {
                event.setCancelled(true);
            }
        }
    }
    /**
     * Builds a named item with the given lore lines and hides the attribute, trim, dye, enchant
     * and other tooltip sections, so the GUI decorations show only their name and lore.
     */
    private static ItemStack createGuiItem(Material mat, String name, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(Arrays.asList(lore));

            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            meta.addItemFlags(ItemFlag.HIDE_ARMOR_TRIM);
            meta.addItemFlags(ItemFlag.HIDE_DESTROYS);
            meta.addItemFlags(ItemFlag.HIDE_DYE);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);
            meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
            meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Registers the pedestal when its creation GUI closes. Slot 13 becomes the result and each
     * filled slot from 28 to 34 becomes an ingredient string; the section is then saved and
     * spawnPedestal builds the pedestal at the player's block. Without a result the ingredients
     * are returned to the player, and without ingredients the result is returned.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;

        Inventory inv = event.getInventory();
        String title = event.getView().getTitle();
        if (!title.startsWith("§0§lPedestal:")) return;
        // The name is everything after "§0§lPedestal: §0"; for example, the title "§0§lPedestal:
        // §0shrine" gives "shrine".
        String pedestalName = title.substring("§0§lPedestal: §0".length());

        ItemStack result = inv.getItem(13);
        if (result == null || result.getType() == Material.AIR) {
            player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou must place a result item in slot 13");
            // The placed ingredients go back to the player.
            for (int i = 28; i <= 34; i++) {
                if (inv.getItem(i) != null) player.getInventory().addItem(inv.getItem(i));
            }
            return;
        }

        List<String> ingredients = new ArrayList<>();
        for (int i = 28; i <= 34; i++) {
            ItemStack item = inv.getItem(i);
            if (item == null || item.getType() == Material.AIR) continue;

            String mat = item.getType().name();
            // Unnamed items use the lower-case material with spaces, so GOLD_INGOT becomes "gold
            // ingot".
            String itemName = item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                    ? item.getItemMeta().getDisplayName()
                    : mat.replace("_", " ").toLowerCase(Locale.ROOT);

            // Written as "<amount>x <MATERIAL> - <name>", the format that spawnPedestal and
            // tryCraft parse.
            ingredients.add(item.getAmount() + "x " + mat + " - " + itemName);
        }

        if (ingredients.isEmpty()) {
            player.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing at least one ingredient in slots 28 to 34");
            player.getInventory().addItem(result);
            return;
        }

        // Snaps to the centre of the block column the player stands in and drops yaw and pitch: x
        // 12.7, y 64.3, z -3.2 becomes 12.5, 64, -3.5.
        Location rawLoc = player.getLocation();
        Location loc = new Location(
                rawLoc.getWorld(),
                Math.floor(rawLoc.getX()) + 0.5,
                Math.floor(rawLoc.getY()),
                Math.floor(rawLoc.getZ()) + 0.5,
                0f, 0f
        );
        String base = "pedestals." + pedestalName;
        // crafted starts as false, so the pedestal can be crafted once and can be repaired until
        // then.
        config.getConfig().set(base + ".crafted", false);
        config.getConfig().set(base + ".result", result);
        config.getConfig().set(base + ".ingredients", ingredients);
        config.getConfig().set(base + ".location", loc);
        config.save();

        // spawnPedestal reads the result and ingredients back from the config just written.
        spawnPedestal(player, pedestalName, loc);
    }


    /**
     * Cancels and forgets the rotation task for a pedestal name; unknown names are ignored.
     */
    public void stopSpinning(String name) {
        BukkitTask task = spinTasks.remove(name);
        if (task != null) {
            task.cancel();
        }
    }

}
