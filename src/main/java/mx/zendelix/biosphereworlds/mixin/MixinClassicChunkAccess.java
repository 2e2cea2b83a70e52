/*
 * Adds two per-chunk slots to every ChunkAccess through BiosphereChunkAccess: a biosphere flag and
 * the ClassicWorldSettings.Bound the chunk belongs to. Both start as false and null until a setter
 * runs, and both are volatile so a value set on one thread is seen by others reading the chunk.
 */
package mx.zendelix.biosphereworlds.mixin;

import mx.zendelix.biosphereworlds.worldgen.BiosphereChunkAccess;
import mx.zendelix.biosphereworlds.worldgen.ClassicWorldSettings;

import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** The biosphere flag and the bound classic world of a chunk. */
@Mixin(ChunkAccess.class)
public abstract class MixinClassicChunkAccess implements BiosphereChunkAccess {
    @Unique private volatile boolean biosphereworlds$biosphere;
    @Unique private volatile ClassicWorldSettings.Bound biosphereworlds$classicWorld;

    @Override public boolean biosphereworlds$isBiosphere() { return biosphereworlds$biosphere; }
    @Override public void biosphereworlds$setBiosphere(boolean value) { biosphereworlds$biosphere = value; }
    @Override public ClassicWorldSettings.Bound biosphereworlds$classicWorld() { return biosphereworlds$classicWorld; }
    @Override public void biosphereworlds$setClassicWorld(ClassicWorldSettings.Bound bound) { biosphereworlds$classicWorld = bound; }
}
