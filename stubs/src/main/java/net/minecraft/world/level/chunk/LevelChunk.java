// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ProtoChunk proto) {
        super(proto);
        this.level = level;
        blockEntities.values().forEach(entity -> entity.setLevel(level));
    }

    public Level getLevel() { return level; }

    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moving) {
        BlockState old = setInSection(pos, state);
        // Unlike the game, this updates no heightmap, runs no place or remove hook and leaves an
        // old block entity in place.
        if (old == null || old == state) return null;
        if (state.hasBlockEntity() && !blockEntities.containsKey(pos)) {
            BlockEntity entity = state.getBlock().newBlockEntity(pos.immutable(), state);
            if (entity != null) setBlockEntity(entity);
        }
        return old;
    }

    @Override
    public void setBlockEntity(BlockEntity entity) {
        entity.setLevel(level);
        super.setBlockEntity(entity);
    }
}
