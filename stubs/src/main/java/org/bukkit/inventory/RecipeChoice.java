// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

/** What a recipe slot accepts. */
public interface RecipeChoice {
    /** Items that match one of the given items exactly (material and meta). */
    class ExactChoice implements RecipeChoice {
        private final List<ItemStack> choices = new ArrayList<>();

        public ExactChoice(ItemStack... stacks) {
            // Zero stacks are accepted here, unlike Bukkit, which throws on an empty choice.
            for (ItemStack stack : stacks) choices.add(stack.clone());
        }
    }
}
