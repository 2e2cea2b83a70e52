/*
 * Filters block writes made through a WorldGenRegion of a solar generator, using the layout to
 * find the body at each position. Outside any body, only air may be written. On a body's shell
 * boundary only its shell state may be written, and on a bedrock liner only bedrock. Elsewhere,
 * end portals and frames need SolarPortalGuard's approval.
 */
package mx.zendelix.biosphereworlds.mixin;

import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkGenerator;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarPortalGuard;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarTerrain;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WorldGenRegion.class)
public abstract class MixinSolarPortalPlacement {
    @Inject(method = "setBlock", at = @At("HEAD"), cancellable = true)
    private void solarPortalOnly(BlockPos pos, BlockState state, int flags, int maxUpdateDepth,
            CallbackInfoReturnable<Boolean> cir) {
        WorldGenRegion region = (WorldGenRegion) (Object) this;
        if (!(region.getLevel().getChunkSource().getGenerator() instanceof SolarChunkGenerator generator)) return;
        var body = generator.layout().bodyAt(pos.getX(), pos.getY(), pos.getZ(), 0D);
        // With no body at the position, any non-air write is refused by returning false, and air
        // goes through.
        if (body == null) {
            if (!state.isAir()) cir.setReturnValue(false);
        } else if (generator.layout().shellBoundary(body, pos.getX(), pos.getY(), pos.getZ())
                && !state.equals(generator.shellState(body))
                || SolarTerrain.bedrockLiner(body, pos.getX(), pos.getY(), pos.getZ(),
                generator.solarSettings().environment().bedrockLiner()) && !state.is(Blocks.BEDROCK)) {
            cir.setReturnValue(false);
        } else {
            // Ordinary blocks inside a body pass untouched; only portal and frame blocks reach the
            // guard below.
            if (state.isAir()) return;
            if (!state.is(Blocks.END_PORTAL) && !state.is(Blocks.END_PORTAL_FRAME)) return;
            if (!SolarPortalGuard.allowsNaturalPortal(generator.layout(), pos)) {
                cir.setReturnValue(false);
            }
        }
    }
}
