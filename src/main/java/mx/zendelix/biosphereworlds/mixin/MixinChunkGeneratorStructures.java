/*
 * Hooks the start of structure generation in every chunk generator. In a biosphere overworld with
 * restriction enabled, it cancels a structure start whose chunk center falls outside its sphere.
 * The level is read from the structure manager through an accessor. The overworld test accepts
 * either a live level or a worldgen region. Settings then come from the generator's saved classic
 * world, or from config when none is bound. Setting false on the callback makes the vanilla method
 * report no structure and skip its own body.
 */
package mx.zendelix.biosphereworlds.mixin;

import mx.zendelix.biosphereworlds.config.SphereConfig;
import mx.zendelix.biosphereworlds.mixin.accessor.StructureManagerAccessor;
import mx.zendelix.biosphereworlds.worldgen.BiosphereWorldgen;
import mx.zendelix.biosphereworlds.worldgen.ClassicWorldSettings;
import mx.zendelix.biosphereworlds.worldgen.SphereLayout;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChunkGenerator.class)
public abstract class MixinChunkGeneratorStructures {

    /**
     * In the biosphere overworld, rejects structure starts whose center chunk
     * lies outside its sphere (less the edge margin). Saved world settings
     * decide when present; otherwise the configured defaults apply.
     */
    @Inject(method = "tryGenerateStructure", at = @At("HEAD"), cancellable = true)
    private void restrictStructureToSphere(StructureSet.StructureSelectionEntry selection,
                                           StructureManager structureManager, RegistryAccess registryAccess,
                                           RandomState random, StructureTemplateManager templates, long seed,
                                           ChunkAccess chunk, ChunkPos chunkPos, SectionPos placementPos,
                                           CallbackInfoReturnable<Boolean> cir) {
        LevelAccessor level = ((StructureManagerAccessor) structureManager).biosphereworlds$getLevel();
        // During generation the manager may hold a WorldGenRegion rather than a Level, so both
        // forms are checked for the overworld; any other accessor type counts as not overworld.
        boolean overworld = level instanceof Level serverLevel && serverLevel.dimension() == Level.OVERWORLD
                || level instanceof WorldGenRegion region
                && region.getLevel().dimension() == Level.OVERWORLD;
        if (!BiosphereWorldgen.isBiosphereGenerator(this) || !overworld) {
            return;
        }

        // A null bound means no saved settings are attached to this generator, so the config
        // values decide both the restriction flag and the margin below.
        ClassicWorldSettings.Bound world = BiosphereWorldgen.classicWorld(this);
        boolean restricted = world == null
                ? SphereConfig.RESTRICT_STRUCTURES_TO_SPHERES.get()
                : world.settings().structures().restricted();
        if (!restricted) {
            return;
        }

        SphereLayout layout = BiosphereWorldgen.classicLayout(this);
        // Only the chunk's middle block is tested: for example, chunk (2, -1) gives x = 2*16+8 =
        // 40 and z = -16+8 = -8, and the sphere is looked up from that column.
        int x = chunkPos.getMiddleBlockX();
        int z = chunkPos.getMiddleBlockZ();
        SphereLayout.Sphere sphere = layout.sphereContaining(x, z);
        int margin = world == null
                ? SphereConfig.STRUCTURE_EDGE_MARGIN.get()
                : world.settings().structures().margin();
        // The point is tested at the sphere's center height, so the structure's own height plays
        // no part; when it is inside, the callback is left alone and vanilla generation continues.
        if (!layout.isInside(x, sphere.centerY(), z, margin)) {
            cir.setReturnValue(false);
        }
    }
}
