// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class BlockState {
    private final Block block;
    private Material type;

    public BlockState(Block block) { this.block = block; this.type = block.getType(); }
    public Block getBlock() { return block; }
    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public Location getLocation() { return block.getLocation(); }
    public World getWorld() { return block.getWorld(); }
    public boolean update() { return update(false); }
    public boolean update(boolean force) {
        if (block.getType() != type) {
            if (!force) return false;
            block.setType(type);
        }
        return true;
    }
}
