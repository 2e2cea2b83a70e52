// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkAccess;

public abstract class WorldCarver<C extends CarverConfiguration> {
    private final MapCodec<ConfiguredWorldCarver<C>> configuredCodec;

    public WorldCarver(Codec<C> codec) {
        this.configuredCodec = codec.fieldOf("config").xmap(config -> new ConfiguredWorldCarver<>(this, config), ConfiguredWorldCarver::config);
    }

    public MapCodec<ConfiguredWorldCarver<C>> configuredCodec() { return configuredCodec; }

    public boolean isStartChunk(C config, RandomSource random) { return random.nextFloat() <= config.probability; }

    /**
     * The game's carve also takes a carving context, aquifer, biome lookup and carving mask.
     */
    public abstract boolean carve(ChunkAccess chunk, C config, RandomSource random);
}
