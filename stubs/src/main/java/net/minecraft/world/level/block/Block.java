// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.block;

import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int AIR = 1, SOLID = 2, OCCLUDES = 4, FLUID = 8, SIGNAL = 16;
    private final int flags;
    private final BiFunction<BlockPos, BlockState, BlockEntity> entityFactory;
    private final BlockState defaultState;

    public Block(int flags) { this(flags, null); }
    public Block(int flags, BiFunction<BlockPos, BlockState, BlockEntity> entityFactory) {
        this.flags = flags;
        this.entityFactory = entityFactory;
        this.defaultState = new BlockState(this);
    }

    public final BlockState defaultBlockState() { return defaultState; }
    public boolean hasFlag(int flag) { return (flags & flag) != 0; }
    public boolean hasBlockEntity() { return entityFactory != null; }
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return entityFactory == null ? null : entityFactory.apply(pos, state); }
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }
    /**
     * Returns 15 on every side for blocks flagged SIGNAL, while Minecraft's base Block gives 0 and
     * only emitting subclasses override it.
     */
    public int getSignal(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.core.Direction direction) { return hasFlag(SIGNAL) ? 15 : 0; }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
