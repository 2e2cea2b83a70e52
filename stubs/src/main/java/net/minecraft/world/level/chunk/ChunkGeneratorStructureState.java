// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.chunk;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class ChunkGeneratorStructureState {
    private final RandomState randomState;
    private final BiomeSource biomeSource;
    private final long levelSeed;
    private final long concentricRingsSeed;
    private final List<Holder<StructureSet>> possibleStructureSets;

    private ChunkGeneratorStructureState(RandomState randomState, BiomeSource biomeSource, long levelSeed, long concentricRingsSeed,
            List<Holder<StructureSet>> possibleStructureSets) {
        this.randomState = randomState;
        this.biomeSource = biomeSource;
        this.levelSeed = levelSeed;
        this.concentricRingsSeed = concentricRingsSeed;
        this.possibleStructureSets = possibleStructureSets;
    }

    public static ChunkGeneratorStructureState createForNormal(RandomState random, long seed, BiomeSource biomes, HolderLookup<StructureSet> sets) {
        // Keeps every structure set in the lookup, while the game drops sets whose structures
        // cannot spawn in any biome of the biome source.
        List<Holder<StructureSet>> list = sets.listElements().<Holder<StructureSet>>map(holder -> holder).toList();
        return new ChunkGeneratorStructureState(random, biomes, seed, seed, list);
    }

    public List<Holder<StructureSet>> possibleStructureSets() { return possibleStructureSets; }
    public RandomState randomState() { return randomState; }
    public BiomeSource biomeSource() { return biomeSource; }
    public long getLevelSeed() { return levelSeed; }
    public long concentricRingsSeed() { return concentricRingsSeed; }
}
