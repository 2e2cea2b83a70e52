// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pools.JigsawJunction;

public class PoolElementStructurePiece extends StructurePiece {
    private final List<JigsawJunction> junctions = new ArrayList<>();

    public PoolElementStructurePiece(int genDepth, BoundingBox boundingBox) { super(genDepth, boundingBox); }

    public List<JigsawJunction> getJunctions() { return junctions; }

    public void addJunction(JigsawJunction junction) { junctions.add(junction); }

    /**
     * Empty in this stub, so nothing is placed; Minecraft's piece places its pool element's
     * template inside the chunk box.
     */
    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random,
            BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {}
}
