// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;

/** minecraft:cave, config {"probability"}: hollows one small ball of air at a random spot of the chunk. */
public class CaveWorldCarver extends WorldCarver<CarverConfiguration> {
    /**
     * Only probability is read and carve makes one ball; the game's cave carver reads height,
     * scale and lava settings and cuts tunnels and rooms that can cross chunk edges.
     */
    public static final Codec<CarverConfiguration> CONFIG = Codec.FLOAT.fieldOf("probability").codec().xmap(CarverConfiguration::new, c -> c.probability);

    public CaveWorldCarver() { super(CONFIG); }

    @Override
    public boolean carve(ChunkAccess chunk, CarverConfiguration config, RandomSource random) {
        int r = 2 + random.nextInt(3), cy = 8 + random.nextInt(56), cx = chunk.getPos().getMinBlockX() + 4 + random.nextInt(8), cz = chunk.getPos().getMinBlockZ() + 4 + random.nextInt(8);
        boolean carved = false;
        for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
            BlockPos pos = new BlockPos(cx + x, cy + y, cz + z);
            if (x * x + y * y + z * z > r * r || chunk.getBlockState(pos).isAir() || chunk.getBlockState(pos).is(Blocks.BEDROCK)) continue;
            chunk.setBlockState(pos, Blocks.AIR.defaultBlockState(), false);
            carved = true;
        }
        return carved;
    }
}
