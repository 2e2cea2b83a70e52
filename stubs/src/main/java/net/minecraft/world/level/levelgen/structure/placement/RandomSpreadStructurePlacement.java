// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.WorldgenRandom;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    /**
     * Here spacing, separation and salt accept any int, and spread_type is required and read by
     * enum name; Minecraft bounds spacing and separation to 0..4096, wants a non-negative salt and
     * defaults spread_type to linear.
     */
    public static final MapCodec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.INT.fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
            Codec.INT.fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
            Codec.STRING.xmap(name -> RandomSpreadType.valueOf(name.toUpperCase(java.util.Locale.ROOT)), type -> type.name().toLowerCase(java.util.Locale.ROOT))
                    .fieldOf("spread_type").forGetter(RandomSpreadStructurePlacement::spreadType),
            Codec.INT.fieldOf("salt").forGetter(RandomSpreadStructurePlacement::salt)
    ).apply(i, RandomSpreadStructurePlacement::new));
    public static final StructurePlacementType<RandomSpreadStructurePlacement> TYPE = () -> CODEC;
    private final int spacing;
    private final int separation;
    private final RandomSpreadType spreadType;

    public RandomSpreadStructurePlacement(int spacing, int separation, RandomSpreadType spreadType, int salt) {
        super(salt);
        // This check throws from the constructor, whereas Minecraft runs it as codec validation,
        // so a bad decode gives an error result instead of an exception.
        if (spacing <= separation) throw new IllegalArgumentException("Spacing has to be larger than separation");
        this.spacing = spacing;
        this.separation = separation;
        this.spreadType = spreadType;
    }

    public int spacing() { return spacing; }
    public int separation() { return separation; }
    public RandomSpreadType spreadType() { return spreadType; }

    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int regionX = Math.floorDiv(chunkX, spacing), regionZ = Math.floorDiv(chunkZ, spacing);
        WorldgenRandom random = new WorldgenRandom(0L);
        random.setLargeFeatureWithSalt(seed, regionX, regionZ, salt());
        int limit = spacing - separation;
        return new ChunkPos(regionX * spacing + spreadType.evaluate(random, limit), regionZ * spacing + spreadType.evaluate(random, limit));
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        ChunkPos pos = getPotentialStructureChunk(state.getLevelSeed(), chunkX, chunkZ);
        return pos.x == chunkX && pos.z == chunkZ;
    }

    @Override
    public StructurePlacementType<?> type() { return TYPE; }
}
