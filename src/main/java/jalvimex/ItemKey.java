/*
 * Map key pairing a material with a name, equal when materials match and names match ignoring
 * case; hashCode lowercases the name to agree, so (DIAMOND, "Gem") and (DIAMOND, "GEM") act as one
 * key.
 */
package jalvimex;

import java.util.Objects;

import org.bukkit.Material;

class ItemKey {
        Material material;
        String name;
        final PedestalCommand owner;

        ItemKey(PedestalCommand owner, Material material, String name) {
            this.owner = owner;
            this.material = material;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof ItemKey) {
                ItemKey k = (ItemKey) o;
                return material == k.material && name.equalsIgnoreCase(k.name);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(material, name.toLowerCase());
        }
    }
