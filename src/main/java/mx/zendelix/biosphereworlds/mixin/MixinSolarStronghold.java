/*
 * Ties strongholds in solar worlds to each system's central body. findGenerationPoint refuses
 * every chunk except the one holding that body's center. generatePieces replaces vanilla piece
 * generation with SolarStronghold.generate. Both hooks return early for any other generator,
 * leaving vanilla behavior in place.
 */
package mx.zendelix.biosphereworlds.mixin;

import java.util.Optional;

import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkGenerator;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarStronghold;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.structures.StrongholdStructure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(StrongholdStructure.class)
public abstract class MixinSolarStronghold {
    @Inject(method = "findGenerationPoint", at = @At("HEAD"), cancellable = true)
    private void solarCentralOnly(Structure.GenerationContext context,
            CallbackInfoReturnable<Optional<Structure.GenerationStub>> cir) {
        if (!(context.chunkGenerator() instanceof SolarChunkGenerator generator)) return;
        // The system is found from the middle block of the chunk being tested, and its central
        // body supplies the x and z compared below.
        var central = generator.layout().systemAtBlock(context.chunkPos().getMiddleBlockX(),
                context.chunkPos().getMiddleBlockZ()).central();
        // Only the chunk holding the central body's center may start a stronghold. The center is
        // floored before floorDiv, e.g. x = -16.5 becomes -17, and floorDiv(-17, 16) = -2.
        if (context.chunkPos().x != Math.floorDiv((int) Math.floor(central.x()), 16)
                || context.chunkPos().z != Math.floorDiv((int) Math.floor(central.z()), 16)) {
            // An empty Optional tells vanilla there is no generation point, so no stronghold
            // starts in this chunk.
            cir.setReturnValue(Optional.empty());
        }
    }

    @Inject(method = "generatePieces", at = @At("HEAD"), cancellable = true)
    private static void solarPieces(StructurePiecesBuilder pieces, Structure.GenerationContext context,
            CallbackInfo callback) {
        if (context.chunkGenerator() instanceof SolarChunkGenerator generator) {
            SolarStronghold.generate(pieces, context, generator);
            // Cancelling after SolarStronghold.generate keeps vanilla from adding its own pieces
            // to the same builder.
            callback.cancel();
        }
    }
}
