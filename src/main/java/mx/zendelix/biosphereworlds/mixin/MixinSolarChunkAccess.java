/*
 * Adds a solar layout slot to every chunk through SolarChunkAccess; the proto-chunk portal hook
 * reads it, and it stays null until a layout is stored.
 */
package mx.zendelix.biosphereworlds.mixin;

import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkAccess;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarLayout;

import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(ChunkAccess.class)
public abstract class MixinSolarChunkAccess implements SolarChunkAccess {
    /**
     * Volatile, so a layout stored on one thread is seen by other threads reading the chunk.
     */
    @Unique private volatile SolarLayout biosphereworlds$solarLayout;

    @Override public SolarLayout biosphereworlds$solarLayout() { return biosphereworlds$solarLayout; }
    @Override public void biosphereworlds$solarLayout(SolarLayout solarLayout) { this.biosphereworlds$solarLayout = solarLayout; }
}
