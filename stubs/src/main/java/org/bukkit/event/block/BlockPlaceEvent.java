// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;
    private final BlockState replacedState;
    private final Block placedAgainst;
    private final ItemStack itemInHand;
    private final Player player;
    private boolean canBuild;
    private final EquipmentSlot hand;

    public BlockPlaceEvent(Block placedBlock, BlockState replacedState, Block placedAgainst, ItemStack itemInHand, Player player, boolean canBuild, EquipmentSlot hand) {
        super(placedBlock);
        this.replacedState = replacedState; this.placedAgainst = placedAgainst; this.itemInHand = itemInHand; this.player = player; this.canBuild = canBuild; this.hand = hand;
    }
    public Player getPlayer() { return player; }
    public Block getBlockPlaced() { return block; }
    public BlockState getBlockReplacedState() { return replacedState; }
    public Block getBlockAgainst() { return placedAgainst; }
    public ItemStack getItemInHand() { return itemInHand; }
    public boolean canBuild() { return canBuild; }
    public void setBuild(boolean canBuild) { this.canBuild = canBuild; }
    public EquipmentSlot getHand() { return hand; }

    @Override
    public boolean isCancelled() { return cancelled; }
    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
