/*
 * Chooses block states for one satellite. The constructor derives the concentric bands from the
 * radius, picks a core mineral from the seed when a core exists and resolves that mineral's state
 * once. stateAt then maps each position's squared distance to a band and uses a per-position hash
 * inside the core. The same seed and coordinates always give the same state.
 */
package mx.zendelix.biosphereworlds.worldgen;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class SatelliteMaterials {
    private final long seed;
    private final SatelliteLayers.Layers layers;
    private final SatelliteLayers.Mineral mineral;
    private final BlockState shell;
    private final BlockState ore;

    public SatelliteMaterials(SphereLayout.Satellite satellite, BlockState shell,
                              List<SatelliteLayers.Mineral> minerals) {
        seed = satellite.seed();
        layers = SatelliteLayers.layers(satellite.radius());
        // Radius 5 gives core radius 0, so there is no core and no mineral, while radius 12 gives
        // core radius 7. selectMineral throws on empty or all-zero-weight lists.
        mineral = layers.hasCore() ? SatelliteLayers.selectMineral(seed, minerals) : null;
        this.shell = shell;
        ore = mineral == null ? Blocks.STONE.defaultBlockState()
                : BuiltInRegistries.BLOCK.get(ResourceLocation.parse(mineral.blockId())).defaultBlockState();
    }

    public BlockState stateAt(double squaredDistance, int x, int y, int z) {
        return switch (SatelliteLayers.regionAt(layers, squaredDistance)) {
            case SHELL -> shell;
            case MAGMA -> Blocks.MAGMA_BLOCK.defaultBlockState();
            case STONE -> Blocks.STONE.defaultBlockState();
            // A position is ore when its hash modulo 1000 falls below the density, so a density of
            // 120 marks roughly 12% of core positions.
            case CORE -> mineral != null
                    && SatelliteLayers.isOre(seed, x, y, z, mineral.densityPermille())
                    ? ore
                    : Blocks.STONE.defaultBlockState();
        };
    }
}
