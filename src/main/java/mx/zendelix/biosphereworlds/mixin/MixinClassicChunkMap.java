/*
 * Replaces the RandomState that ChunkMap builds in its constructor. For biosphere generators with
 * saved classic settings, the noise router is first adapted by ClassicDensityFunction. The
 * redirect receives the original call's three arguments followed by the constructor's parameters,
 * which is how it reaches the generator. In every other case the settings pass through unchanged
 * to RandomState.create.
 */
package mx.zendelix.biosphereworlds.mixin;

import com.mojang.datafixers.DataFixer;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import mx.zendelix.biosphereworlds.density.ClassicDensityFunction;
import mx.zendelix.biosphereworlds.worldgen.BiosphereWorldgen;
import mx.zendelix.biosphereworlds.worldgen.ClassicWorldSettings;

import net.minecraft.core.HolderGetter;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LightChunkGetter;
import net.minecraft.world.level.entity.ChunkStatusUpdateListener;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(ChunkMap.class)
public abstract class MixinClassicChunkMap {
    /**
     * The target descriptor must match RandomState.create(NoiseGeneratorSettings, HolderGetter,
     * long) exactly. The trailing parameters capture the ChunkMap constructor arguments in order,
     * so they must track its signature.
     */
    @Redirect(method = "<init>", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/levelgen/RandomState;create(Lnet/minecraft/world/level/levelgen/NoiseGeneratorSettings;Lnet/minecraft/core/HolderGetter;J)Lnet/minecraft/world/level/levelgen/RandomState;"))
    private RandomState classicRandomState(NoiseGeneratorSettings settings,
            HolderGetter<NormalNoise.NoiseParameters> noises, long seed,
            ServerLevel level, LevelStorageSource.LevelStorageAccess storage, DataFixer fixer,
            StructureTemplateManager templates, Executor executor, BlockableEventLoop<Runnable> mainThread,
            LightChunkGetter lightChunkGetter, ChunkGenerator generator, ChunkProgressListener progress,
            ChunkStatusUpdateListener fullStatusListener, Supplier<DimensionDataStorage> dataStorage,
            int viewDistance, boolean sync) {
        // The biosphere check comes first, so classicWorld is only asked about biosphere
        // generators; a null result also leaves the settings as they are.
        ClassicWorldSettings.Bound world = BiosphereWorldgen.isBiosphereGenerator(generator)
                ? BiosphereWorldgen.classicWorld(generator) : null;
        if (world != null) {
            // NoiseGeneratorSettings is rebuilt field by field with only the noise router swapped,
            // so every other setting, such as sea level and aquifers, is kept as read.
            settings = new NoiseGeneratorSettings(settings.noiseSettings(), settings.defaultBlock(),
                    settings.defaultFluid(), ClassicDensityFunction.adapt(settings.noiseRouter(), world),
                    settings.surfaceRule(), settings.spawnTarget(), settings.seaLevel(),
                    settings.disableMobGeneration(), settings.isAquifersEnabled(),
                    settings.oreVeinsEnabled(), settings.useLegacyRandomSource());
        }
        return RandomState.create(settings, noises, seed);
    }
}
