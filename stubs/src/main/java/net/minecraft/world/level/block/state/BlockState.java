// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public class BlockState extends BlockBehaviour.BlockStateBase {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    @Override public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block.hasFlag(Block.AIR); }
    public boolean hasBlockEntity() { return block.hasBlockEntity(); }
    /**
     * Every fluid block reports a source here; the game returns flowing fluid for states whose
     * level is not zero.
     */
    public FluidState getFluidState() { return block.hasFlag(Block.FLUID) ? FluidState.SOURCE : FluidState.EMPTY; }
    public boolean canOcclude() { return block.hasFlag(Block.OCCLUDES); }
    public boolean blocksMotion() { return block.hasFlag(Block.SOLID); }
    public boolean isSignalSource() { return block.hasFlag(Block.SIGNAL); }
    public boolean canSurvive(LevelReader level, BlockPos pos) { return block.canSurvive(this, level, pos); }

    @Override public String toString() { return block.toString(); }
}
