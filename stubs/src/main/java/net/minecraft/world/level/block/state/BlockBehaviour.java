// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;

public abstract class BlockBehaviour {
    public abstract static class BlockStateBase {
        public abstract Block getBlock();
        public int getSignal(BlockGetter level, BlockPos pos, Direction direction) { return getBlock().getSignal((BlockState) this, level, pos, direction); }
    }
}
