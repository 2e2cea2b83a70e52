/*
 * Structure placement that yields one candidate chunk per square grid cell, namely the chunk
 * holding that cell's central body from `SolarLayout`. The codec stores only the geometry params,
 * and every other placement setting is fixed in the constructor.
 */
package mx.zendelix.biosphereworlds.worldgen.solar;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/** Locates exactly one central body in each deterministic solar-system cell. */
public final class SolarPlacement extends RandomSpreadStructurePlacement {
    public static final MapCodec<SolarPlacement> CODEC =
            SolarSettings.GEOMETRY_CODEC.fieldOf("geometry").xmap(
                    SolarPlacement::new, placement -> placement.params);

    private final SolarLayout.Params params;

    public SolarPlacement(SolarLayout.Params params) {
        // Block spacing becomes chunk spacing by integer division: 512 blocks gives 32 chunks, and
        // any remainder is dropped.
        super(params.spacing() / 16, 0, RandomSpreadType.LINEAR, 17266323);
        this.params = params;
    }

    @Override
    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        // `floorDiv` keeps negative chunks in the right cell: with spacing 32, chunk -1 falls in
        // cell -1 and not cell 0.
        int cellX = Math.floorDiv(chunkX, spacing());
        int cellZ = Math.floorDiv(chunkZ, spacing());
        SolarLayout.Body center = SolarLayout.centralAtCell(seed, params, cellX, cellZ);
        // The center coordinate is cast to int, then floor-divided by 16 to get its chunk; for
        // example, x = -5.5 becomes -5, which is chunk -1.
        return new ChunkPos(Math.floorDiv((int) center.x(), 16), Math.floorDiv((int) center.z(), 16));
    }

    @Override
    public BlockPos getLocatePos(ChunkPos chunkPos) {
        // The locate result uses the chunk's middle block at a fixed height of 32.
        return new BlockPos(chunkPos.getMiddleBlockX(), 32, chunkPos.getMiddleBlockZ());
    }

    @Override
    public StructurePlacementType<?> type() { return SolarWorldgen.PLACEMENT.get(); }
}
