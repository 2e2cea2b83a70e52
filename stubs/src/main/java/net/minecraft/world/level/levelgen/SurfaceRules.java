// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class SurfaceRules {
    private SurfaceRules() {}

    public static final Codec<BlockState> BLOCK_CODEC = BuiltInRegistries.BLOCK.byNameCodec().xmap(Block::defaultBlockState, BlockState::getBlock);

    /**
     * A fixed four-field rule; in the game RuleSource is an interface with many rule kinds chosen
     * by type in its codec.
     */
    public record RuleSource(BlockState top, BlockState filler, BlockState underwater, int depth) {
        public static final Codec<RuleSource> CODEC = RecordCodecBuilder.create(i -> i.group(
                BLOCK_CODEC.fieldOf("top").forGetter(RuleSource::top),
                BLOCK_CODEC.fieldOf("filler").forGetter(RuleSource::filler),
                BLOCK_CODEC.fieldOf("underwater").forGetter(RuleSource::underwater),
                Codec.INT.fieldOf("depth").forGetter(RuleSource::depth)
        ).apply(i, RuleSource::new));

        public BlockState apply(int depthBelowSurface, int y, int seaLevel) {
            if (depthBelowSurface >= depth) return null;
            if (y < seaLevel - 1) return underwater;
            return depthBelowSurface == 0 ? top : filler;
        }
    }
}
