// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
// The constants are those the plug-in's code, its bundled yml files and its tests name.
package org.bukkit;

import java.util.Locale;

public enum Material {
    // CONSTANTS-BEGIN
    AIR, ANVIL, APPLE, ARROW, BARREL, BARRIER, BEDROCK, BLACK_STAINED_GLASS_PANE, BOOK, BOOKSHELF, BOW, BREAD, BUCKET, CAVE_AIR,
    CHEST, CHEST_MINECART, CHIPPED_ANVIL, COAL, COBBLESTONE, COMMAND_BLOCK, COOKED_BEEF, CRAFTING_TABLE, CROSSBOW, DAMAGED_ANVIL,
    DIAMOND, DIAMOND_AXE, DIAMOND_BOOTS, DIAMOND_CHESTPLATE, DIAMOND_HELMET, DIAMOND_LEGGINGS, DIAMOND_PICKAXE, DIAMOND_SHOVEL,
    DIAMOND_SWORD, DIRT, DRAGON_EGG, EGG, ELYTRA, EMERALD, ENCHANTED_BOOK, ENCHANTED_GOLDEN_APPLE, ENCHANTING_TABLE, ENDER_CHEST,
    ENDER_PEARL, END_CRYSTAL, END_STONE, EXPERIENCE_BOTTLE, FERMENTED_SPIDER_EYE, FISHING_ROD, FLINT_AND_STEEL, FURNACE, GLASS,
    GLASS_PANE, GLOWSTONE_DUST, GLOW_ITEM_FRAME, GOAT_HORN, GOLDEN_APPLE, GOLDEN_BOOTS, GOLDEN_CARROT, GOLDEN_CHESTPLATE,
    GOLDEN_HELMET, GOLDEN_LEGGINGS, GOLDEN_PICKAXE, GOLDEN_SWORD, GOLD_INGOT, GRASS_BLOCK, GRAVEL, GREEN_CONCRETE,
    GREEN_STAINED_GLASS_PANE, GUNPOWDER, IRON_AXE, IRON_BOOTS, IRON_CHESTPLATE, IRON_HELMET, IRON_INGOT, IRON_LEGGINGS,
    IRON_PICKAXE, IRON_SWORD, LAVA, LAVA_BUCKET, LEATHER_BOOTS, LEATHER_CHESTPLATE, LEATHER_HELMET, LEATHER_LEGGINGS,
    LIME_CONCRETE, LIME_STAINED_GLASS, LIME_STAINED_GLASS_PANE, LINGERING_POTION, LODESTONE, MAP, MILK_BUCKET, MINECART, MUSIC_DISC_5,
    MUSIC_DISC_CAT, MUSIC_DISC_FAR, MUSIC_DISC_MALL, MUSIC_DISC_MELLOHI, MUSIC_DISC_PIGSTEP, MUSIC_DISC_RELIC, MUSIC_DISC_WAIT,
    MUSIC_DISC_WARD, NETHERITE_AXE, NETHERITE_BOOTS, NETHERITE_CHESTPLATE, NETHERITE_HELMET, NETHERITE_LEGGINGS,
    NETHERITE_PICKAXE, NETHERITE_SWORD, NETHERITE_UPGRADE_SMITHING_TEMPLATE, NETHERRACK, NETHER_STAR, NOTE_BLOCK, OAK_DOOR,
    OAK_LOG, OAK_PLANKS, OAK_SIGN, OAK_SLAB, OAK_TRAPDOOR, OBSERVER, OBSIDIAN, PAPER, PLAYER_HEAD, POTION, POWDER_SNOW, RAW_IRON,
    REDSTONE, REDSTONE_WIRE, RED_SAND, RED_STAINED_GLASS, RED_STAINED_GLASS_PANE, SAND, SANDSTONE, SANDSTONE_SLAB, SHEARS,
    SHIELD, SHULKER_BOX, SKELETON_SKULL, SMITHING_TABLE, SMOOTH_STONE, SMOOTH_STONE_SLAB, SNOWBALL, SPIDER_EYE, SPLASH_POTION,
    STICK, STONE, STONE_BRICKS, STONE_BRICK_SLAB, STONE_PICKAXE, STONE_SLAB, STONE_SWORD, TNT, TORCH, TOTEM_OF_UNDYING, TRIDENT,
    TUFF, TUFF_BRICKS, TUFF_BRICK_SLAB, TURTLE_HELMET, VOID_AIR, WATER, WATER_BUCKET, WHITE_CONCRETE_POWDER,
    WHITE_STAINED_GLASS_PANE, WOODEN_PICKAXE, WOODEN_SWORD, WRITABLE_BOOK, YELLOW_STAINED_GLASS, YELLOW_STAINED_GLASS_PANE;
    // CONSTANTS-END

    private static final String TOOL = ".*_(SWORD|AXE|PICKAXE|SHOVEL|HOE)";
    private static final String ARMOR = ".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)";
    private static final String ITEM = TOOL + "|" + ARMOR + "|.*(_INGOT|_NUGGET|_DUST|BUCKET|POTION|BOOK|_TEMPLATE|_SPAWN_EGG|APPLE"
            + "|_CARROT|MINECART|ITEM_FRAME|_PEARL|_EYE|_HORN|_BOTTLE)|MUSIC_DISC_.*|COOKED_.*|RAW_(IRON|GOLD|COPPER)|BOW|CROSSBOW"
            + "|TRIDENT|SHIELD|FISHING_ROD|SHEARS|FLINT_AND_STEEL|ELYTRA|TOTEM_OF_UNDYING|PAPER|STICK|ARROW|BREAD|BEEF|END_CRYSTAL"
            + "|NETHER_STAR|GUNPOWDER|MAP|REDSTONE|DIAMOND|EMERALD|COAL|SNOWBALL|EGG";
    private static final String NOT_SOLID = ".*(AIR|WATER|LAVA|TORCH|_SIGN|_BUTTON|LEVER|RAIL|_SAPLING|REDSTONE_WIRE|POWDER_SNOW"
            + "|GRASS|FERN|_FLOWER|VINE)";
    private static final String SINGLE = TOOL + "|" + ARMOR + "|.*(POTION|_BUCKET|MINECART|_BOOK|BOAT|SHULKER_BOX|_HORN)|MUSIC_DISC_.*"
            + "|BOW|CROSSBOW|TRIDENT|SHIELD|FISHING_ROD|SHEARS|FLINT_AND_STEEL|ELYTRA|TOTEM_OF_UNDYING";
    private static final String SIXTEEN = "ENDER_PEARL|SNOWBALL|EGG|BUCKET|.*_SIGN|.*_BANNER|ARMOR_STAND";

    public boolean isAir() {
        return this == AIR || name().endsWith("_AIR");
    }

    public boolean isBlock() {
        return !name().matches(ITEM);
    }

    public boolean isSolid() {
        return isBlock() && !name().matches(NOT_SOLID);
    }

    public int getMaxStackSize() {
        return name().matches(SINGLE) ? 1 : name().matches(SIXTEEN) ? 16 : 64;
    }

    public short getMaxDurability() {
        String n = name();
        switch (n) {
            case "BOW": return 384;
            case "CROSSBOW": return 465;
            case "TRIDENT": return 250;
            case "FISHING_ROD": case "FLINT_AND_STEEL": return 64;
            case "SHIELD": return 336;
            case "ELYTRA": return 432;
            case "SHEARS": return 238;
            case "TURTLE_HELMET": return 275;
            default: break;
        }
        String tier = n.substring(0, Math.max(0, n.indexOf('_')));
        if (n.matches(TOOL)) {
            switch (tier) {
                case "WOODEN": return 59;
                case "STONE": return 131;
                case "IRON": return 250;
                case "GOLDEN": return 32;
                case "DIAMOND": return 1561;
                case "NETHERITE": return 2031;
                default: return 0;
            }
        }
        if (n.matches(ARMOR)) {
            int base = n.endsWith("HELMET") ? 11 : n.endsWith("CHESTPLATE") ? 16 : n.endsWith("LEGGINGS") ? 15 : 13;
            switch (tier) {
                case "LEATHER": return (short) (base * 5);
                case "CHAINMAIL": case "IRON": return (short) (base * 15);
                case "GOLDEN": return (short) (base * 7);
                case "DIAMOND": return (short) (base * 33);
                case "NETHERITE": return (short) (base * 37);
                default: return 0;
            }
        }
        return 0;
    }

    public static Material getMaterial(String name) {
        try {
            return name == null ? null : valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Material matchMaterial(String name) {
        // A null name gives null here; Bukkit's matchMaterial rejects null with an
        // IllegalArgumentException.
        if (name == null) return null;
        String filtered = name.startsWith("minecraft:") ? name.substring("minecraft:".length()) : name;
        filtered = filtered.toUpperCase(Locale.ROOT).replaceAll("\\s+", "_").replaceAll("\\W", "");
        return getMaterial(filtered);
    }
}
