/*
 * Checks two things: that the mod's add_carver and add_feature biome modifiers land in loaded
 * biomes, and that the sphere snow feature they add only snows on cold Solar planets. pack writes
 * JSON into a world data pack under the temporary run folder, which Host.start then loads with the
 * world. count matches holders against the registry entry by identity, so an entry added twice
 * would count 2 and fail the checks for exactly one.
 */
package mx.zendelix.biosphereworlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.StreamSupport;

import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkGenerator;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarLayout;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.GenerationStep;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The add_feature / add_carver biome modifiers and the sphere snow feature they add. */
class BiomeModifierTest {
    @BeforeAll
    static void load() {
        TestHost.mod();
    }

    /**
     * The file path begins with its namespace, so "extra/worldgen/..." lands at
     * data/extra/worldgen/...; the pack has to be written before Host.start reads the world.
     */
    private static void pack(Path run, String file, String json) throws Exception {
        Path path = run.resolve("world/datapacks/extra/data/" + file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, json);
    }

    /**
     * Compares with == against the object taken from the registry, so only that exact entry
     * counts, once per holder that carries it.
     */
    private static long count(Iterable<? extends Holder<?>> holders, Object value) {
        return StreamSupport.stream(holders.spliterator(), false).filter(h -> h.value() == value).count();
    }

    @Test
    void modifiersAddOnceAndCarversSkipNetherAndEnd(@TempDir Path run) throws Exception {
        // A probability 1.0 cave carver plus an add_carver modifier that names it; the two tag
        // files below put the new crimson and end_fields biomes into is_nether and is_end.
        pack(run, "extra/worldgen/configured_carver/cave.json", "{\"type\":\"minecraft:cave\",\"config\":{\"probability\":1.0}}");
        pack(run, "extra/neoforge/biome_modifier/caves.json", "{\"type\":\"biosphereworlds:add_carver\",\"carvers\":[\"extra:cave\"]}");
        pack(run, "extra/worldgen/biome/crimson.json", "{\"temperature\":2.0}");
        pack(run, "extra/worldgen/biome/end_fields.json", "{\"temperature\":0.5}");
        pack(run, "minecraft/tags/worldgen/biome/is_nether.json", "{\"values\":[\"extra:crimson\"]}");
        pack(run, "minecraft/tags/worldgen/biome/is_end.json", "{\"values\":[\"extra:end_fields\"]}");
        Host.start(run, "minecraft:normal", 3L);
        Object cave = BuiltInRegistries.registryOrCreate(Registries.CONFIGURED_CARVER).get(ResourceLocation.parse("extra:cave"));
        Object snow = BuiltInRegistries.registryOrCreate(Registries.PLACED_FEATURE).get(BiosphereWorlds.prefix("sphere_snow"));
        for (String id : new String[] {"minecraft:plains", "extra:crimson", "extra:end_fields"}) {
            Biome biome = BuiltInRegistries.registryOrCreate(Registries.BIOME).get(ResourceLocation.parse(id));
            // Plains must get the carver exactly once, and the Nether- and End-tagged biomes not
            // at all; every biome gets the snow feature once, in the list at the
            // TOP_LAYER_MODIFICATION step's ordinal.
            assertEquals(id.equals("minecraft:plains") ? 1 : 0, count(biome.getGenerationSettings().getCarvers(GenerationStep.Carving.AIR), cave), id);
            assertEquals(1, count(biome.getGenerationSettings().features().get(GenerationStep.Decoration.TOP_LAYER_MODIFICATION.ordinal()), snow), id);
        }
    }

    @Test
    void sphereSnowCoversColdPlanetsOnly(@TempDir Path plain, @TempDir Path solar) throws Exception {
        ServerLevel level = Host.start(plain, "minecraft:normal", 3L).server().overworld();
        var generator = level.getChunkSource().getGenerator();
        BlockPos cold = null;
        // Walks rows z = r*64 for x from -r to r, with points 64 blocks apart, and stops at the
        // first biome cold enough to snow at y 64. getNoiseBiome takes quart coordinates, so block
        // x 128 becomes 32, and the y of 16 is block 64.
        for (int r = 0; cold == null && r < 64; r++) for (int x = -r; x <= r && cold == null; x++) {
            BlockPos pos = new BlockPos(x * 64, 64, r * 64);
            Holder<Biome> biome = generator.getBiomeSource().getNoiseBiome(QuartPos.fromBlock(pos.getX()), 16, QuartPos.fromBlock(pos.getZ()),
                level.getChunkSource().randomState().sampler());
            if (biome.value().coldEnoughToSnow(pos)) cold = pos;
        }
        assertTrue(cold != null);
        // Block coordinates shift right by 4 to give chunk coordinates. In the plain world even
        // this cold chunk must hold no snow blocks.
        assertEquals(0, snowIn(level.getChunk(cold.getX() >> 4, cold.getZ() >> 4)));

        level = Host.start(solar, "biosphereworlds:solar_systems", 3L).server().overworld();
        // The first COLD body of the system at cell 0,0; orElseThrow fails the test if that system
        // has none.
        SolarLayout.Body planet = ((SolarChunkGenerator) level.getChunkSource().getGenerator()).layout().systemAtCell(0, 0).bodies().stream()
            .filter(body -> body.climate() == SolarLayout.Climate.COLD).findFirst().orElseThrow();
        // Math.floor comes before the int cast so that negative positions round down: -0.5 becomes
        // -1 and so chunk -1, where a bare cast would give 0 and chunk 0.
        assertTrue(snowIn(level.getChunk((int) Math.floor(planet.x()) >> 4, (int) Math.floor(planet.z()) >> 4)) > 0);
    }

    /**
     * Scans all 256 columns of the chunk over its whole build height and counts the snow layer
     * block, Blocks.SNOW.
     */
    private static int snowIn(ChunkAccess chunk) {
        int snow = 0;
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) for (int y = chunk.getMinBuildHeight(); y < chunk.getMaxBuildHeight(); y++)
            if (chunk.getBlockState(new BlockPos(chunk.getPos().getMinBlockX() + x, y, chunk.getPos().getMinBlockZ() + z)).is(Blocks.SNOW)) snow++;
        return snow;
    }
}
