/*
 * Tags chunks read from disk with the biosphere generator's classic world settings and a biosphere
 * flag. The shared helper runs twice during ChunkSerializer.read. It runs once just before
 * heightmaps are primed, so priming already sees a tagged chunk, and again on the ProtoChunk that
 * read returns.
 */
package mx.zendelix.biosphereworlds.mixin;

import java.util.Set;

import mx.zendelix.biosphereworlds.worldgen.BiosphereChunkAccess;
import mx.zendelix.biosphereworlds.worldgen.BiosphereWorldgen;
import mx.zendelix.biosphereworlds.worldgen.ClassicWorldSettings;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;
import net.minecraft.world.level.chunk.storage.RegionStorageInfo;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChunkSerializer.class)
public abstract class MixinClassicChunkStorage {
    @Unique
    private static void biosphereworlds$bindSavedRecipe(ServerLevel level, ChunkAccess chunk) {
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        // Chunks of other generators, and biosphere generators with no bound classic world, are
        // left untouched.
        if (!BiosphereWorldgen.isBiosphereGenerator(generator)) {
            return;
        }
        ClassicWorldSettings.Bound recipe = BiosphereWorldgen.classicWorld(generator);
        if (recipe == null) {
            return;
        }

        // The cast relies on every chunk implementing BiosphereChunkAccess; the recipe is stored
        // first and then the chunk is marked as biosphere.
        BiosphereChunkAccess access = (BiosphereChunkAccess) chunk;
        access.biosphereworlds$setClassicWorld(recipe);
        access.biosphereworlds$setBiosphere(true);
    }

    @Redirect(method = "read", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/levelgen/Heightmap;primeHeightmaps(Lnet/minecraft/world/level/chunk/ChunkAccess;Ljava/util/Set;)V"))
    private static void bindBeforeHeightmaps(ChunkAccess chunk, Set<Heightmap.Types> types,
            ServerLevel level, PoiManager poi, RegionStorageInfo info, ChunkPos position,
            CompoundTag tag) {
        biosphereworlds$bindSavedRecipe(level, chunk);
        // The original priming call must still run after binding, or the heightmaps listed in
        // types would not be primed.
        Heightmap.primeHeightmaps(chunk, types);
    }

    @Inject(method = "read", at = @At("RETURN"))
    private static void bindReturnedChunk(ServerLevel level, PoiManager poi, RegionStorageInfo info,
            ChunkPos position, CompoundTag tag, CallbackInfoReturnable<ProtoChunk> cir) {
        // Binding the returned chunk as well covers whatever object read hands back; running the
        // helper twice on the same chunk just sets the same two values again.
        biosphereworlds$bindSavedRecipe(level, cir.getReturnValue());
    }
}
