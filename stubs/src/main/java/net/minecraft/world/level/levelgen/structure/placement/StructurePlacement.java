// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class StructurePlacement {
    private final int salt;

    protected StructurePlacement(int salt) { this.salt = salt; }

    protected int salt() { return salt; }

    public boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // Defers straight to isPlacementChunk; Minecraft's version also applies the placement's
        // frequency and exclusion-zone checks.
        return isPlacementChunk(state, chunkX, chunkZ);
    }

    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    public BlockPos getLocatePos(ChunkPos pos) { return new BlockPos(pos.getMinBlockX(), 0, pos.getMinBlockZ()); }

    public abstract StructurePlacementType<?> type();
}
