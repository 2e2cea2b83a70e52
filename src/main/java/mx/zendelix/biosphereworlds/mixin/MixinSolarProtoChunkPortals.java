/*
 * Refuses end portal and frame placement inside proto-chunks wherever SolarPortalGuard rejects the
 * position, using the layout stored on the chunk.
 */
package mx.zendelix.biosphereworlds.mixin;

import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkAccess;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarLayout;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarPortalGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ProtoChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ProtoChunk.class)
public abstract class MixinSolarProtoChunkPortals {
    @Inject(method = "setBlockState", at = @At("HEAD"), cancellable = true)
    private void solarPortalBlocks(BlockPos pos, BlockState state, boolean moving,
            CallbackInfoReturnable<BlockState> cir) {
        // Every other block state returns at once, keeping the layout lookup off the common path.
        if (!state.is(Blocks.END_PORTAL) && !state.is(Blocks.END_PORTAL_FRAME)) return;
        SolarLayout layout = ((SolarChunkAccess) this).biosphereworlds$solarLayout();
        // A chunk with no stored layout is not filtered; a rejected write returns null as the
        // previous state and is not applied.
        if (layout != null && !SolarPortalGuard.allowsNaturalPortal(layout, pos)) cir.setReturnValue(null);
    }
}
