/*
 * Routes every block state that a Heightmap checks through SolarChunkGenerator.heightmapState, so
 * that generator can present a different state than the one stored. Three paths are covered: the
 * state passed into update, the states update reads with getBlockState while scanning the column,
 * and the states primeHeightmaps reads when filling heightmaps from scratch.
 */
package mx.zendelix.biosphereworlds.mixin;

import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkGenerator;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Every block state a heightmap tests goes through SolarChunkGenerator.heightmapState. */
@Mixin(Heightmap.class)
public abstract class MixinSolarHeightmap {
    @Shadow @Final private ChunkAccess chunk;

    @ModifyVariable(method = "update", at = @At("HEAD"), argsOnly = true)
    private BlockState solarPlacedState(BlockState state, int x, int y, int z) {
        // x & 15 keeps the low four bits, the column within the chunk, and the chunk's min block X
        // is added back; e.g. min X 32 and x 5 give world X 37.
        return SolarChunkGenerator.heightmapState(chunk,
                new BlockPos(chunk.getPos().getMinBlockX() + (x & 15), y, chunk.getPos().getMinBlockZ() + (z & 15)), state);
    }

    @Redirect(method = "update", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/chunk/ChunkAccess;getBlockState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;"))
    private BlockState solarScannedState(ChunkAccess access, BlockPos pos) {
        return SolarChunkGenerator.heightmapState(access, pos, access.getBlockState(pos));
    }

    /**
     * primeHeightmaps is static, so this handler is static too and takes the chunk from the
     * redirected call's receiver instead of the shadowed field.
     */
    @Redirect(method = "primeHeightmaps", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/chunk/ChunkAccess;getBlockState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;"))
    private static BlockState solarPrimedState(ChunkAccess access, BlockPos pos) {
        return SolarChunkGenerator.heightmapState(access, pos, access.getBlockState(pos));
    }
}
