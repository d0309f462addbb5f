// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit;

public enum Particle {
    REDSTONE, END_ROD, SPELL_WITCH, FLAME, HEART, CLOUD, EXPLOSION_LARGE, PORTAL, SMOKE_NORMAL, TOTEM, DRAGON_BREATH;

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) { this.color = color; this.size = size; }
        public Color getColor() { return color; }
        public float getSize() { return size; }
    }
}
