// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Class<T> typeClass;

    private BlockCapability(ResourceLocation name, Class<T> typeClass) { this.name = name; this.typeClass = typeClass; }

    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name, typeClass);
    }

    @Override
    public String toString() { return "BlockCapability[" + name + "]"; }

    /** With no capability providers in the stand-in, a block entity exposes a capability by implementing its type. */
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        return typeClass.isInstance(blockEntity) ? typeClass.cast(blockEntity) : null;
    }
}
