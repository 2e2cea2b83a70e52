// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class ProtoChunk extends ChunkAccess {
    public ProtoChunk(ChunkPos pos, LevelHeightAccessor height) { super(pos, height); }

    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moving) {
        return setInSection(pos, state);
    }
}
