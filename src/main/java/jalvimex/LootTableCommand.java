/*
 * Handles the eventengine player command, which edits a loot table stored as strings in the plugin
 * config, changes fill settings, and starts tasks that fill or empty containers around the player.
 * Loot entries are stored either as MATERIAL:ratio or as CUSTOM:item:<name>:<ratio>:<base64>,
 * where the base64 holds an item serialized by encodeItem. The load subcommand turns those strings
 * into an item-to-weight map and reads the settings with defaults. It then hands everything to a
 * ChestFiller scheduled every tick, and the empty subcommand starts a ContainerEmptier the same
 * way. Tab completion offers subcommands, stored entry names and value hints.
 */
package jalvimex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class LootTableCommand implements CommandExecutor, TabCompleter, Listener {

	/**
	 * Plugin instance used to schedule the fill and empty tasks.
	 */
	private final EventEngine plugin;
	private final Random random = new Random();
	/**
	 * Package-visible so ChestFiller can read settings.chestamount while it scans.
	 */
	final LootTableConfig config;

	public LootTableCommand(EventEngine plugin, LootTableConfig config) {
		this.plugin = plugin;
		this.config = config;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (command.getName().equalsIgnoreCase("eventengine")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				// Fewer than two arguments yields an empty key, which falls to the invalid-command
				// reply.
				switch (args.length > 1 ? args[1].toLowerCase() : "") {
				case "add":
					if (args.length < 4) {
						player.sendMessage("§f§lEventEngine §f⮞⮞ §cUsage: /eventengine loottables add <item/block-type> <ratio>");
						return true;
					}

					// matchMaterial accepts names in any case, so the lowercase tab suggestions
					// work here.
					Material material = Material.matchMaterial(args[2]);
					if (material == null) {
						player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid item");
						return true;
					}

					// Non-numeric text keeps the starting value 1 after the warning, and zero or
					// negative values become 1, so stored weights are at least 1.
					int ratio = 1;
					if (args.length >= 4) {
						try {
							ratio = Integer.parseInt(args[3]);
							if (ratio <= 0) ratio = 1; // Guardrail to ensure minimum ratio of 1
						} catch (NumberFormatException e) {
							player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid ratio, defaulting to 1");
						}
					}

					List<String> loot = config.getConfig().getStringList("loot");

					// If material exists already, update it so there's no duplicates
					loot.removeIf(entry -> entry.split(":")[0].equalsIgnoreCase(material.name()));

					// Stored under the canonical material name, so add diamond 3 stores DIAMOND:3.
					loot.add(material.name() + ":" + ratio);
					config.getConfig().set("loot", loot);
					config.saveConfig();
					player.sendMessage("§f§lEventEngine §f⮞⮞ §aAdded " + material.name() + " with ratio " + ratio + " to the loot table");
					break;

				case "remove":
					List<String> lootRemove = config.getConfig().getStringList("loot");
		            if (args.length < 3) {
		                player.sendMessage("§f§lEventEngine §f⮞⮞ §cUsage: /eventengine loottables remove <item/all>");
		                return true;
		            }
		            // all clears every entry, custom ones included, but reports an error instead
		            // when the list is already empty.
		            if (args[2].equalsIgnoreCase("all")) {
		                if (lootRemove.isEmpty()) {
		                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cThe loot table is already empty");
		                    return true;
		                }

		                config.getConfig().set("loot", new ArrayList<String>());
		                config.saveConfig();
		                player.sendMessage("§f§lEventEngine §f⮞⮞ §eCleared all items from the loot table");
		                return true;
		            }

		            String search = args[2].toLowerCase();
		            // Custom entries match on their easy name in the third field and standard ones
		            // on the material name, both ignoring case; every match is removed, so custom
		            // items sharing a name go together, and remove diamond drops DIAMOND:3.
		            boolean removed = lootRemove.removeIf(entry -> {
		                String[] split = entry.split(":");
		                if (split[0].equalsIgnoreCase("CUSTOM")) {
		                    return split.length > 2 && split[2].equalsIgnoreCase(search);
		                }
		                return split[0].equalsIgnoreCase(search.toUpperCase());
		            });

		            if (!removed) {
		                player.sendMessage("§f§lEventEngine §f⮞⮞ §cItem not found in the loot table");
		                return true;
		            }
		            config.getConfig().set("loot", lootRemove);
		            config.saveConfig();
		            player.sendMessage("§f§lEventEngine §f⮞⮞ §eRemoved " + args[2] + " from the loot table");
					break;

				case "settings":
					if (args.length < 4) {
						player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine loottables settings <itemamount/chestamount/enchantbooks/enchantlimit/enchanteditems> <value>");
						return true;
					}

					// Each setting is validated and written under settings.<name>; every rejection
					// returns first, so only a valid value reaches the single save after this
					// switch.
					switch (args[2].toLowerCase()) {
					case "itemamount":
						int itemAmount;
						try {
							itemAmount = Integer.parseInt(args[3]);
						} catch (NumberFormatException e) {
							player.sendMessage("§f§lEventEngine §f⮞⮞ §cItem amount must be a number");
							return true;
						}

						// The lower bound matters because ChestFiller passes this value to
						// Random.nextInt, which needs a positive bound.
						if (itemAmount < 1 || itemAmount > 64) {
							player.sendMessage("§f§lEventEngine §f⮞⮞ §cItem amount must be between 1 and 64");
							return true;
						}

						config.getConfig().set("settings.itemamount", itemAmount);
						player.sendMessage("§f§lEventEngine §f⮞⮞ §aUpdated itemamount to " + itemAmount);
						break;

					case "chestamount":
						int chestAmount;
						try {
							chestAmount = Integer.parseInt(args[3]);
						} catch (NumberFormatException e) {
							player.sendMessage("§f§lEventEngine §f⮞⮞ §cChest amount must be a number");
							return true;
						}

						// ChestFiller also caps the fill at the container's own slot count.
						if (chestAmount < 1 || chestAmount > 27) {
							player.sendMessage("§f§lEventEngine §f⮞⮞ §cChest amount must be between 1 and 27");
							return true;
						}

						config.getConfig().set("settings.chestamount", chestAmount);
						player.sendMessage("§f§lEventEngine §f⮞⮞ §aUpdated chestamount to " + chestAmount);
						break;

					case "enchantbooks":
					case "enchanteditems":
						// Only true or false, in any case, is accepted, and the lowercased setting
						// name becomes the key that load reads.
						if (!args[3].equalsIgnoreCase("true") && !args[3].equalsIgnoreCase("false")) {
							player.sendMessage("§f§lEventEngine §f⮞⮞ §cMust be true or false");
							return true;
						}

						boolean setting = Boolean.parseBoolean(args[3]);
						config.getConfig().set("settings." + args[2].toLowerCase(), setting);
						player.sendMessage("§f§lEventEngine §f⮞⮞ §aUpdated " + args[2].toLowerCase() + " to " + setting);
						break;

					case "enchanttypelimit":
						int typeLimit;
						try {
							typeLimit = Integer.parseInt(args[3]);
						} catch (NumberFormatException e) {
							player.sendMessage("§f§lEventEngine §f⮞⮞ §cEnchant type limit must be a number between 1 and 5");
							return true;
						}

						// Sets how many enchantment draws each enchanted item or book gets.
						if (typeLimit < 1 || typeLimit > 5) {
							player.sendMessage("§f§lEventEngine §f⮞⮞ §cEnchant type limit must be between 1 and 5");
							return true;
						}

						config.getConfig().set("settings.enchanttypelimit", typeLimit);
						player.sendMessage("§f§lEventEngine §f⮞⮞ §aUpdated enchanttypelimit to " + typeLimit);
						break;

					case "enchantlevellimit":
						int levelLimit;
						try {
							levelLimit = Integer.parseInt(args[3]);
						} catch (NumberFormatException e) {
							player.sendMessage("§f§lEventEngine §f⮞⮞ §cEnchant level limit must be a number between 1 and 5");
							return true;
						}

						// Caps each rolled level; keeping it at least 1 keeps ChestFiller's
						// nextInt bound positive.
						if (levelLimit < 1 || levelLimit > 5) {
							player.sendMessage("§f§lEventEngine §f⮞⮞ §cEnchant level limit must be between 1 and 5");
							return true;
						}

						config.getConfig().set("settings.enchantlevellimit", levelLimit);
						player.sendMessage("§f§lEventEngine §f⮞⮞ §aUpdated enchantlevellimit to " + levelLimit);
						break;

					default:
						player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid setting");
						return true;
					}

					config.saveConfig();
					break;

				case "load":
					if (config == null || config.getConfig() == null) {
						player.sendMessage("§f§lEventEngine §f⮞⮞ §cConfig is not loaded properly");
						return true;
					}

					// An empty list stops here, so no scan is started; a list whose entries all
					// fail to parse still starts a scan that places nothing.
					List<String> lootTable = config.getConfig().getStringList("loot");
					if (lootTable.isEmpty()) {
						player.sendMessage("§f§lEventEngine §f⮞⮞ §cNo items in loot table");
						return true;
					}

					// Items map to weights; two entries that produce equal ItemStacks end up as
					// one key holding the later weight.
					Map<ItemStack, Integer> weightedLoot = new HashMap<>();
					for (String entry : lootTable) {
						try {
							if (entry.startsWith("CUSTOM:")) {
								// Custom format: CUSTOM:item:<easyname>:<ratio>:<base64>
								String[] parts = entry.split(":", 5);
								if (parts.length < 5) {
									Bukkit.getLogger().warning("[EventEngine] Invalid CUSTOM loot entry: " + entry);
									continue;
								}

								String customDisplayName = parts[2];
								// A non-numeric ratio or an undecodable payload throws here and is
								// caught below, skipping only this entry.
								int customRatio = Integer.parseInt(parts[3]);
								ItemStack customItem = decodeItem(parts[4]);

								ItemMeta meta = customItem.getItemMeta();
								if (meta != null) {
									// The decoded item is given the easy name as its display name,
									// underscores included, which also makes ChestFiller keep its
									// stored amount.
									meta.setDisplayName(customDisplayName);
									customItem.setItemMeta(meta);
								}

								weightedLoot.put(customItem, customRatio);
							} else {
								// Standard format: MATERIAL:ratio
								String[] split = entry.split(":");
								// Unknown material names are skipped without a warning; a ratio
								// below 1 is raised to 1 and a missing one defaults to 1, so
								// DIAMOND alone weighs 1.
								Material mat = Material.matchMaterial(split[0]);
								if (mat == null) continue;

								int entryRatio = split.length > 1 ? Math.max(1, Integer.parseInt(split[1])) : 1;
								weightedLoot.put(new ItemStack(mat), entryRatio);
							}
						} catch (Exception e) {
							// Any parse failure skips only its own entry, so one bad string does
							// not stop the rest from loading.
							Bukkit.getLogger().warning("[EventEngine] Failed to parse loot entry: " + entry);
						}
					}

					// Settings
					int radius = 50;
					// The scan is centred on where the player stands at this moment, and radius 50
					// spans 101 blocks per side.
					World world = player.getWorld();
					Location origin = player.getLocation();

					// Defaults apply when a setting was never saved: no enchanting, 2 draws, level
					// cap 2, and stacks of up to 5.
					boolean allowEnchantedBooks = config.getConfig().getBoolean("settings.enchantbooks", false);
					boolean allowAdditionalEnchants = config.getConfig().getBoolean("settings.enchanteditems", false);
					int maxTypes = config.getConfig().getInt("settings.enchanttypelimit", 2);
					int maxLevel = config.getConfig().getInt("settings.enchantlevellimit", 2);
					int itemAmount = config.getConfig().getInt("settings.itemamount", 5);

					player.sendMessage("§f§lEventEngine §f⮞⮞ §eScanning nearby chests/barrels within 100x100x100...");
					Bukkit.getLogger().info("[EventEngine] Scanning 100x100x100 area around " + player.getName());

					// runTaskTimer with delay 0 and period 1 calls ChestFiller.run every tick
					// until the filler cancels itself.
					new ChestFiller(this, radius, origin, world, weightedLoot,
							allowEnchantedBooks, allowAdditionalEnchants,
							maxTypes, maxLevel, itemAmount, player).runTaskTimer(plugin, 0L, 1L);
					break;

				case "empty":
					// radius, world and origin were declared in the load case and share the switch
					// block's scope, so they are only assigned here.
					radius = 50;
					world = player.getWorld();
					origin = player.getLocation();

					player.sendMessage("§f§lEventEngine §f⮞⮞ §eScanning and emptying chests/barrels within 100x100x100...");
					new ContainerEmptier(this, radius, origin, world, player).runTaskTimer(plugin, 0L, 1L);
					break;

				case "addcustom":
					if (args.length < 3) {
						player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine loottables addcustom <ratio>");
						return true;
					}

					ItemStack heldItem = player.getInventory().getItemInMainHand();
					if (heldItem == null || heldItem.getType() == Material.AIR) {
						player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou must be holding an item to add it");
						return true;
					}

					int customRatio = 1;
					try {
						customRatio = Integer.parseInt(args[2]);
						// Same ratio rules as add: bad text keeps 1, and non-positive values
						// become 1.
						if (customRatio <= 0) customRatio = 1; // minimum 1
					} catch (NumberFormatException e) {
						player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid ratio, defaulting to 1");
					}

					String easyName;
					// Custom items are named by their display name if present, otherwise by
					// lowercase material name, and that name is what "remove" and tab completion
					// match. A colon would split the stored entry, so it becomes "_" like a space.
					if (heldItem.hasItemMeta() && heldItem.getItemMeta().hasDisplayName()) {
						easyName = ChatColor.stripColor(heldItem.getItemMeta().getDisplayName()).replace(" ", "_").replace(":", "_");
					} else {
						easyName = heldItem.getType().name().toLowerCase();
					}

					// The whole stack, meta included, is serialized so that load can rebuild it.
					String base64 = encodeItem(heldItem);

					List<String> lootCustom = config.getConfig().getStringList("loot");
					String entryString = "CUSTOM:item:" + easyName + ":" + customRatio + ":" + base64;
					// Unlike add, nothing is removed first, so adding the same item twice stores
					// two entries.
					lootCustom.add(entryString);
					config.getConfig().set("loot", lootCustom);
					config.saveConfig();
					player.sendMessage("§f§lEventEngine §f⮞⮞ §aAdded custom item (" + easyName + ") with ratio " + customRatio + " to the loot table");
					break;

				default:
					player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid command");
					break;
				}
				return true;
			} else {
				sender.sendMessage("[EventEngine] Console can't use this command - /eventengine");
				return true;
			}
		}
		return false;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		if (args.length == 1) {
			return Arrays.asList("add", "remove", "settings", "load", "empty", "addcustom");
		} else if (args.length == 2) {
			if (args[0].equalsIgnoreCase("add")) {
				List<String> completions = new ArrayList<>();
				// Every material name in lowercase, which matchMaterial accepts.
				for (Material mat : Material.values()) {
					completions.add(mat.name().toLowerCase());
				}
				return completions;
			}
			if (args[0].equalsIgnoreCase("remove")) {
				List<String> completions = new ArrayList<>();
				// Suggests the keys that remove matches: easy names for custom entries, material
				// names otherwise, plus all.
				List<String> loot = config.getConfig().getStringList("loot");
				if (loot != null) {
					for (String entry : loot) {
						String[] split = entry.split(":");
						if (split[0].equalsIgnoreCase("CUSTOM") && split.length > 2) {
							completions.add(split[2].toLowerCase()); // suggest easy name
						} else {
							completions.add(split[0].toLowerCase()); // suggest material name
						}
					}
				}
				completions.add("all");
				return completions;
			}
			if (args[0].equalsIgnoreCase("addcustom")) {
				List<String> completions = new ArrayList<>();
				completions.add("<ratio>");
				return completions;
			}
			if (args[0].equalsIgnoreCase("settings")) {
				return Arrays.asList("itemamount", "chestamount", "enchantbooks", "enchanttypelimit", "enchanteditems", "enchantlevellimit");
			}
		} else if (args.length == 3) {
			if (args[0].equalsIgnoreCase("add")) {
				return Arrays.asList("<min-1>", "<max-100>");
			}
			if (args[0].equalsIgnoreCase("settings")) {
				if (args[1].equalsIgnoreCase("itemamount")) {
					return Arrays.asList("<min-1>", "<max-64>");
				}
				if (args[1].equalsIgnoreCase("chestamount")) {
					return Arrays.asList("<min-1>", "<max-27>");
				}
				if (args[1].equalsIgnoreCase("enchanttypelimit")) {
					return Arrays.asList("<min-1>", "<max-5>");
				}
				if (args[1].equalsIgnoreCase("enchantbooks")) {
					return Arrays.asList("true", "false");
				}
				if (args[1].equalsIgnoreCase("enchanteditems")) {
					return Arrays.asList("true", "false");
				}
				if (args[1].equalsIgnoreCase("enchantlevellimit")) {
					return Arrays.asList("<min-1>", "<max-5>");
				}
				// An unrecognised setting name falls back to suggesting the two numeric settings.
				return Arrays.asList("itemamount", "chestamount");
			}
		}
		return Collections.emptyList();
	} 

	/**
	 * Serializes through Bukkit's object stream and encodes with the standard Base64 alphabet,
	 * which contains no colon, so the result fits in a colon-separated entry; I/O failure becomes
	 * an unchecked IllegalStateException.
	 */
	private String encodeItem(ItemStack item) {
		try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			 BukkitObjectOutputStream stream = new BukkitObjectOutputStream(bytes)) {
			stream.writeObject(item);
			return Base64.getEncoder().encodeToString(bytes.toByteArray());
		} catch (IOException exception) {
			throw new IllegalStateException("Unable to save item stack", exception);
		}
	}

	/**
	 * Reverses encodeItem; bad Base64 or stream data throws, and the load subcommand catches that
	 * and skips the entry.
	 */
	private ItemStack decodeItem(String encoded) {
		try (ByteArrayInputStream bytes = new ByteArrayInputStream(Base64.getDecoder().decode(encoded));
			 BukkitObjectInputStream stream = new BukkitObjectInputStream(bytes)) {
			return (ItemStack) stream.readObject();
		} catch (IOException | ClassNotFoundException exception) {
			throw new IllegalStateException("Unable to load item stack", exception);
		}
	}


}
