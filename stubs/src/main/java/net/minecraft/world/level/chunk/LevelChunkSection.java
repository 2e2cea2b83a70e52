// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    /**
     * Biome slots start null, so getNoiseBiome gives null until setNoiseBiome fills them, whereas
     * Minecraft's section starts them at plains.
     */
    @SuppressWarnings("unchecked")
    private final Holder<Biome>[] biomes = new Holder[64];
    private int nonAir;

    public LevelChunkSection() { Arrays.fill(states, Blocks.AIR.defaultBlockState()); }

    public BlockState getBlockState(int x, int y, int z) { return states[(y & 15) << 8 | (z & 15) << 4 | x & 15]; }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        int i = (y & 15) << 8 | (z & 15) << 4 | x & 15;
        BlockState old = states[i];
        states[i] = state;
        nonAir += (state.isAir() ? 0 : 1) - (old.isAir() ? 0 : 1);
        return old;
    }

    public boolean hasOnlyAir() { return nonAir == 0; }

    public Holder<Biome> getNoiseBiome(int x, int y, int z) { return biomes[(y & 3) << 4 | (z & 3) << 2 | x & 3]; }
    public void setNoiseBiome(int x, int y, int z, Holder<Biome> biome) { biomes[(y & 3) << 4 | (z & 3) << 2 | x & 3] = biome; }
}
