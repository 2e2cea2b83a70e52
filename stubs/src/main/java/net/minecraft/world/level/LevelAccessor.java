// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags, int maxUpdateDepth);
    default boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }
    ChunkAccess getChunk(int x, int z);
    int getHeight(Heightmap.Types type, int x, int z);
    Holder<Biome> getBiome(BlockPos pos);
    RegistryAccess registryAccess();
    RandomSource getRandom();
    MinecraftServer getServer();
}
