// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class SnowAndFreezeFeature extends Feature<NoneFeatureConfiguration> {
    public SnowAndFreezeFeature(Codec<NoneFeatureConfiguration> codec) { super(codec); }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        boolean placed = false;
        for (int dx = 0; dx < 16; dx++) for (int dz = 0; dz < 16; dz++) {
            int x = origin.getX() + dx, z = origin.getZ() + dz;
            BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
            BlockPos below = pos.below();
            Biome biome = level.getBiome(pos).value();
            BlockState ground = level.getBlockState(below);
            // Only biome temperature is tested here; Minecraft's own feature uses
            // Biome.shouldFreeze and shouldSnow, which also check light level, and for ice a water
            // source block.
            if (biome.coldEnoughToSnow(below) && ground.is(Blocks.WATER)) {
                placed |= level.setBlock(below, Blocks.ICE.defaultBlockState(), 2);
            } else if (biome.coldEnoughToSnow(pos) && level.getBlockState(pos).isAir() && !ground.isAir() && !ground.is(Blocks.ICE) && !ground.is(Blocks.PACKED_ICE)) {
                placed |= level.setBlock(pos, Blocks.SNOW.defaultBlockState(), 2);
            }
        }
        // Reports whether any block was set, whereas Minecraft's feature always returns true.
        return placed;
    }
}
