// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit;

public class Chunk {
    private final World world;
    private final int x, z;
    private boolean forceLoaded;

    public Chunk(World world, int x, int z) { this.world = world; this.x = x; this.z = z; }
    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }
    /**
     * Always true in this stub, unlike Bukkit, where an unloaded chunk gives false.
     */
    public boolean isLoaded() { return true; }
    public boolean isForceLoaded() { return forceLoaded; }
    public void setForceLoaded(boolean forceLoaded) { this.forceLoaded = forceLoaded; }
}
