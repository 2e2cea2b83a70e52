/*
 * Loads or creates the saved classic world settings for a biosphere overworld while
 * ServerChunkCache is being constructed, and attaches them to the generator. The hook fires just
 * before the ChunkMap is allocated. The generator therefore already holds its settings when
 * ChunkMap's constructor builds its RandomState. The settings live in a data file under the
 * dimension's data folder.
 */
package mx.zendelix.biosphereworlds.mixin;

import com.mojang.datafixers.DataFixer;

import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import mx.zendelix.biosphereworlds.worldgen.BiosphereGeneratorAccess;
import mx.zendelix.biosphereworlds.worldgen.BiosphereWorldgen;
import mx.zendelix.biosphereworlds.worldgen.ClassicWorldData;
import mx.zendelix.biosphereworlds.worldgen.ClassicWorldSettings;

import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.entity.ChunkStatusUpdateListener;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerChunkCache.class)
public abstract class MixinClassicWorldStorage {
    /**
     * The cache's own data storage, shadowed so it can be handed to ClassicWorldData.load.
     */
    @Shadow @Final private DimensionDataStorage dataStorage;

    @Inject(method = "<init>", at = @At(value = "NEW", target = "net/minecraft/server/level/ChunkMap"))
    private void bindClassicWorld(ServerLevel level, LevelStorageSource.LevelStorageAccess storage,
            DataFixer fixer, StructureTemplateManager templates, Executor executor,
            ChunkGenerator generator, int viewDistance, int simulationDistance, boolean sync,
            ChunkProgressListener progress, ChunkStatusUpdateListener status,
            Supplier<DimensionDataStorage> unusedDataStorage, CallbackInfo callback) {
        // Only the overworld of a biosphere generator gets classic settings; other dimensions
        // return here without touching the generator.
        if (!BiosphereWorldgen.isBiosphereGenerator(generator) || level.dimension() != Level.OVERWORLD) {
            return;
        }
        Path file = storage.getDimensionPath(level.dimension())
                .resolve("data")
                .resolve("biosphereworlds_classic.dat");
        // fresh is true while the overworld has not been initialized yet, as on a new world. It
        // goes to ClassicWorldData.load together with the capture method reference.
        boolean fresh = !level.getServer().getWorldData().overworldData().isInitialized();
        ClassicWorldSettings.Bound world = ClassicWorldData.load(
                dataStorage, file, fresh, ClassicWorldSettings::capture);
        // With a null result nothing is attached to the generator.
        if (world != null) {
            ((BiosphereGeneratorAccess) generator).biosphereworlds$setClassicWorld(world);
        }
    }
}
