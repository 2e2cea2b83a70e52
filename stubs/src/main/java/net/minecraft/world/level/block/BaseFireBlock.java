// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
    public BaseFireBlock() { super(0); }

    /**
     * Always plain fire, where the game returns soul fire above soul-fire base blocks.
     */
    public static BlockState getState(BlockGetter level, BlockPos pos) { return Blocks.FIRE.defaultBlockState(); }

    @Override public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return level.getBlockState(pos.below()).blocksMotion();
    }
}
