// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit;

public final class Color {
    private final int alpha, red, green, blue;

    private Color(int alpha, int red, int green, int blue) {
        for (int c : new int[] {alpha, red, green, blue}) {
            if (c < 0 || c > 255) throw new IllegalArgumentException("Color component out of range 0..255: " + c);
        }
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) {
        return new Color(255, red, green, blue);
    }

    public static Color fromARGB(int alpha, int red, int green, int blue) {
        return new Color(alpha, red, green, blue);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.alpha == alpha && c.red == red && c.green == green && c.blue == blue;
    }

    @Override
    public int hashCode() {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    @Override
    public String toString() {
        return "Color:[argb0x" + Integer.toHexString(hashCode()).toUpperCase() + "]";
    }
}
