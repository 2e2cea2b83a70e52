// Stand-in for Create (optional mod reached by reflection): plain replacement, not the real class.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Create's, this class neither ticks nor saves its behaviours.
 */
public abstract class SmartBlockEntity extends BlockEntity {
    protected final Map<BehaviourType<?>, Object> behaviours = new HashMap<>();

    protected SmartBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    @SuppressWarnings("unchecked")
    public <T> T getBehaviour(BehaviourType<T> type) { return (T) behaviours.get(type); }
}
