/*
 * Replaces each StructurePiece.postProcess call inside StructureStart.placeInChunk with
 * SolarPortalGuard.place, which receives the same arguments plus two flags. Any piece is placed
 * only if SolarPortalGuard.place does so. The first flag is true only when the generator is a
 * SolarChunkGenerator that reports this start's structure as its central stronghold; the second is
 * true for every structure that is not a stronghold.
 */
package mx.zendelix.biosphereworlds.mixin;

import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkGenerator;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarPortalGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.structures.StrongholdStructure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Each structure piece is placed through SolarPortalGuard, which keeps end portals to the central portal room. */
@Mixin(StructureStart.class)
public abstract class MixinSolarStructurePieces {
    @Redirect(method = "placeInChunk", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/levelgen/structure/StructurePiece;postProcess(Lnet/minecraft/world/level/WorldGenLevel;Lnet/minecraft/world/level/StructureManager;Lnet/minecraft/world/level/chunk/ChunkGenerator;Lnet/minecraft/util/RandomSource;Lnet/minecraft/world/level/levelgen/structure/BoundingBox;Lnet/minecraft/world/level/ChunkPos;Lnet/minecraft/core/BlockPos;)V"))
    private void solarPortalGuard(StructurePiece piece, WorldGenLevel level, StructureManager structures,
            ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos chunk, BlockPos pivot) {
        // Cast through Object because the mixin class is not a StructureStart to the compiler,
        // though it is one at run time.
        Structure structure = ((StructureStart) (Object) this).getStructure();
        // Any other generator fails the instanceof test, so central is false outside Solar worlds.
        boolean central = generator instanceof SolarChunkGenerator solar && solar.isCentralStronghold(structure);
        SolarPortalGuard.place(piece, level, structures, generator, random, box, chunk, pivot, central,
                !(structure instanceof StrongholdStructure));
    }
}
