// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkAccess;

public record ConfiguredWorldCarver<WC extends CarverConfiguration>(WorldCarver<WC> worldCarver, WC config) {
    public static final Codec<ConfiguredWorldCarver<?>> DIRECT_CODEC = BuiltInRegistries.CARVER.byNameCodec()
            .dispatch(configured -> configured.worldCarver(), WorldCarver::configuredCodec);
    public static final Codec<Holder<ConfiguredWorldCarver<?>>> CODEC = BootstrapContext.holderCodec(Registries.CONFIGURED_CARVER, DIRECT_CODEC);
    /**
     * Reads only an inline list; the game's list codec also accepts a tag reference.
     */
    public static final Codec<HolderSet<ConfiguredWorldCarver<?>>> LIST_CODEC = CODEC.listOf().xmap(HolderSet::direct, set -> set.stream().toList());

    public boolean isStartChunk(RandomSource random) { return worldCarver.isStartChunk(config, random); }

    public boolean carve(ChunkAccess chunk, RandomSource random) { return worldCarver.carve(chunk, config, random); }
}
