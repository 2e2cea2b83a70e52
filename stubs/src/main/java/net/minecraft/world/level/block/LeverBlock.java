// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class LeverBlock extends Block {
    /**
     * Just two states; the game's lever also varies by face and facing.
     */
    private final BlockState on = new BlockState(this);

    public LeverBlock() { super(SIGNAL); }

    public BlockState powered(boolean powered) { return powered ? on : defaultBlockState(); }
    @Override public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return state == on ? 15 : 0; }
}
