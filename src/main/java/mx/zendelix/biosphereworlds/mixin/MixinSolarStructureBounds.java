/*
 * Vets structure starts as Structure.generate returns, only under a SolarChunkGenerator and only
 * for starts that are valid. A structure the generator names as its central stronghold, unless it
 * is the vanilla StrongholdStructure, is kept only in the chunk of its system's central body, and
 * only when SolarStronghold.fitReplacement accepts its pieces. Any other start is kept only if a
 * body at the centre of its bounding box contains the whole box and, for a vanilla stronghold,
 * that body is central. Rejected starts become StructureStart.INVALID_START.
 */
package mx.zendelix.biosphereworlds.mixin;

import java.util.function.Predicate;

import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkGenerator;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarLayout;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarStronghold;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.structures.StrongholdStructure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Structure.class)
public abstract class MixinSolarStructureBounds {
    @Inject(method = "generate", at = @At("RETURN"), cancellable = true)
    private void biosphereworlds$solarContainment(RegistryAccess registries, ChunkGenerator generator,
            BiomeSource biomes, RandomState random, StructureTemplateManager templates, long seed, ChunkPos pos,
            int references, LevelHeightAccessor height, Predicate<Holder<Biome>> validBiome,
            CallbackInfoReturnable<StructureStart> cir) {
        if (!(generator instanceof SolarChunkGenerator solar) || !cir.getReturnValue().isValid()) return;
        boolean selectedStronghold = solar.isCentralStronghold((Structure) (Object) this);
        if (selectedStronghold && !((Object) this instanceof StrongholdStructure)) {
            // The system is picked from the middle block of the chunk being generated, and its
            // central body is taken.
            SolarLayout.Body body = solar.layout().systemAtBlock(pos.getMiddleBlockX(), pos.getMiddleBlockZ()).central();
            StructureStart start = cir.getReturnValue();
            // The body's chunk comes from truncating to int and then floor-dividing by 16. A body
            // at x = -17.5 gives -17 and then chunk -2, so only one chunk can host the
            // replacement.
            if (pos.x == Math.floorDiv((int) body.x(), 16) && pos.z == Math.floorDiv((int) body.z(), 16)
                    && SolarStronghold.fitReplacement(start.getPieces(), body, height)) {
                // A new start is built over the same pieces, keeping this structure, position and
                // reference count.
                cir.setReturnValue(new StructureStart((Structure) (Object) this, pos, references,
                        new PiecesContainer(start.getPieces())));
            } else {
                cir.setReturnValue(StructureStart.INVALID_START);
            }
            return;
        }
        // The box spans all pieces, and its centre, not the chunk position, selects the body. A
        // start reaching across chunks is therefore judged as a whole.
        BoundingBox box = StructurePiece.createBoundingBox(cir.getReturnValue().getPieces().stream());
        SolarLayout.Body body = solar.layout().bodyAt(box.getCenter().getX(), box.getCenter().getY(),
                box.getCenter().getZ(), 0);
        boolean stronghold = (Object) this instanceof StrongholdStructure;
        if (body == null || (stronghold && !body.central())
                || !body.containsBox(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ(),
                solar.solarSettings().environment().bedrockLiner() ? 5 : 3))
            cir.setReturnValue(StructureStart.INVALID_START);
    }
}
