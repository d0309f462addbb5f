// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

/** What a recipe slot accepts. */
public interface RecipeChoice {
    boolean test(ItemStack item);

    /** Accepts items that are similar to one of the given items (same material and meta). */
    class ExactChoice implements RecipeChoice {
        private final List<ItemStack> choices = new ArrayList<>();

        public ExactChoice(ItemStack... stacks) {
            this(List.of(stacks));
        }

        public ExactChoice(List<ItemStack> stacks) {
            stacks.forEach(s -> choices.add(s.clone()));
        }

        public ItemStack getItemStack() {
            return choices.get(0).clone();
        }

        public List<ItemStack> getChoices() {
            return new ArrayList<>(choices);
        }

        @Override
        public boolean test(ItemStack item) {
            return choices.stream().anyMatch(c -> c.isSimilar(item));
        }
    }

    /** Accepts any item of one of the given materials. */
    class MaterialChoice implements RecipeChoice {
        private final List<Material> choices;

        public MaterialChoice(Material... materials) {
            choices = List.of(materials);
        }

        public List<Material> getChoices() {
            return new ArrayList<>(choices);
        }

        @Override
        public boolean test(ItemStack item) {
            return item != null && choices.contains(item.getType());
        }
    }
}
