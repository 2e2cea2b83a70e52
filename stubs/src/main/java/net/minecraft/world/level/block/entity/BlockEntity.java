// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    protected final BlockPos worldPosition;
    protected BlockState blockState;
    protected Level level;
    protected boolean remove;
    private boolean changed;
    private CompoundTag persistentData;

    public BlockEntity(BlockPos pos, BlockState state) { this.worldPosition = pos.immutable(); this.blockState = state; }

    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setLevel(Level level) { this.level = level; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    /**
     * Only this entity is flagged; the game instead notifies the level, which marks the chunk
     * unsaved.
     */
    public void setChanged() { changed = true; }
    public boolean isChanged() { return changed; }
    public void clearChanged() { changed = false; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {}
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

    /**
     * Unlike the game, no "id" entry is written, and loadStatic picks the entity type from the
     * block's factory rather than from a stored id.
     */
    public CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        return tag;
    }

    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        BlockEntity entity = state.getBlock().newBlockEntity(pos, state);
        if (entity == null) return null;
        if (tag.contains("NeoForgeData")) entity.persistentData = tag.getCompound("NeoForgeData").copy();
        entity.loadAdditional(tag, registries);
        return entity;
    }
}
