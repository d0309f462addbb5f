// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.Location;

public class TextDisplay extends Display {
    public enum TextAlignment { CENTER, LEFT, RIGHT }

    private String text;
    private Color background;
    private boolean shadowed, seeThrough;
    private TextAlignment alignment = TextAlignment.CENTER;

    public TextDisplay(Location location) { super(EntityType.TEXT_DISPLAY, location); }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public Color getBackgroundColor() { return background; }
    public void setBackgroundColor(Color color) { background = color; }
    public boolean isShadowed() { return shadowed; }
    public void setShadowed(boolean shadowed) { this.shadowed = shadowed; }
    public boolean isSeeThrough() { return seeThrough; }
    public void setSeeThrough(boolean seeThrough) { this.seeThrough = seeThrough; }
    public TextAlignment getAlignment() { return alignment; }
    public void setAlignment(TextAlignment alignment) { this.alignment = alignment; }
}
