/*
 * Checks that a noise world whose data pack final density uses the mod's sphere distance is
 * treated as a classic biosphere world. Such a world saves its settings as a recipe in
 * biosphereworlds_classic.dat and keeps generating from that recipe after the config changes, and
 * recipes that are unreadable or inconsistent are refused on load. sphereConfig must run before
 * each start or capture, because it writes the TOML and has the config read. The first test starts
 * two servers in turn on the same folder, so the second one reads what the first one saved.
 */
package mx.zendelix.biosphereworlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import mx.zendelix.biosphereworlds.worldgen.BiosphereChunkAccess;
import mx.zendelix.biosphereworlds.worldgen.ClassicWorldData;
import mx.zendelix.biosphereworlds.worldgen.ClassicWorldSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;
import net.minecraft.world.level.chunk.storage.RegionStorageInfo;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A noise world whose data pack router uses the sphere distance is a classic biosphere world. */
class ClassicWorldTest {
    /**
     * A zero constant density function, used for every router input except final_density.
     */
    private static final String CONST = "{\"type\":\"minecraft:constant\",\"argument\":0}";
    /** 1 - distance² / radius²: solid inside each sphere, wrapped in the edge ocean. */
    private static final String NOISE = "{\"noise\":{\"min_y\":-64,\"height\":384},\"default_block\":\"minecraft:stone\","
        + "\"default_fluid\":\"minecraft:water\",\"noise_router\":{\"temperature\":" + CONST + ",\"vegetation\":" + CONST
        + ",\"continents\":" + CONST + ",\"erosion\":" + CONST + ",\"depth\":" + CONST + ",\"ridges\":" + CONST
        + ",\"final_density\":{\"type\":\"biosphereworlds:sphere_edge_ocean\",\"mode\":\"floor\",\"input\":{\"type\":\"minecraft:add\","
        + "\"argument1\":{\"type\":\"minecraft:constant\",\"argument\":1},\"argument2\":{\"type\":\"minecraft:mul\","
        + "\"argument1\":{\"type\":\"minecraft:constant\",\"argument\":-1},\"argument2\":{\"type\":\"biosphereworlds:multiple_spheres_distance\"}}}}},"
        + "\"surface_rule\":{\"top\":\"minecraft:grass_block\",\"filler\":\"minecraft:dirt\",\"underwater\":\"minecraft:sand\",\"depth\":3},"
        + "\"spawn_target\":[],\"sea_level\":63,\"disable_mob_generation\":false,\"aquifers_enabled\":false,\"ore_veins_enabled\":false,"
        + "\"legacy_random_source\":false}";

    @BeforeAll
    static void load() {
        TestHost.mod();
    }

    /**
     * Writes the common config with min_radius equal to radius, so every sphere has the same size,
     * and with satellites off and no structure edge margin. It then reads the file so the values
     * apply to the next start or capture.
     */
    private static void sphereConfig(Path folder, int spacing, int radius, boolean ocean) throws Exception {
        Files.writeString(folder.resolve("biosphereworlds-common.toml"), "[general]\ncenter_y = 64\nmin_radius = " + radius + "\nradius = " + radius
            + "\nedge_ocean_enabled = " + ocean + "\nedge_ocean_width = 50\nedge_ocean_depth = 20\n[general.satellites]\nenabled = false\n[classic]\nspacing = " + spacing + "\nstructure_edge_margin = 0\n");
        TestHost.readConfig("biosphereworlds-common.toml", folder);
    }

    @Test
    void datapackSphereWorldKeepsItsSavedSpheres(@TempDir Path run) throws Exception {
        Path noise = run.resolve("world/datapacks/spheres/data/minecraft/worldgen/noise_settings/overworld.json");
        Files.createDirectories(noise.getParent());
        Files.writeString(noise, NOISE);
        // Spacing 64 and radius 20 put sphere centres on multiples of 64 in x and z at y 64. So
        // 0,64,0 is solid and 32,64,0, halfway to the next centre and 32 blocks out, is air.
        sphereConfig(run, 64, 20, true);
        Host host = Host.start(run, "minecraft:normal", 7L);
        ServerLevel level = host.server().overworld();
        assertFalse(level.getBlockState(new BlockPos(0, 64, 0)).isAir());
        assertTrue(level.getBlockState(new BlockPos(32, 64, 0)).isAir());
        assertTrue(level.getBlockState(new BlockPos(16, 60, 0)).is(Blocks.WATER), "edge ocean floods the rim");
        // Clearing the centre block before the stop lets the second start show that chunk 0,0 was
        // read from disk rather than generated again.
        level.setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.AIR.defaultBlockState());
        host.stop();
        Path recipe = run.resolve("world/data/biosphereworlds_classic.dat");
        // Stopping the host is what writes the recipe into world/data.
        assertTrue(Files.isRegularFile(recipe));

        // Different spacing, radius and ocean setting, so generation that followed the live config
        // would show.
        sphereConfig(run, 200, 50, false);
        host = Host.start(run, "minecraft:normal", 7L);
        level = host.server().overworld();
        level.getChunk(-1, 0); // never saved, generated first: its saved neighbour keeps the edit, read and not generated again
        assertTrue(level.getBlockState(new BlockPos(0, 64, 0)).isAir());
        // New chunks follow the saved grid (spacing 64, radius 20), not the edited config (spacing 200, radius 50).
        assertFalse(level.getBlockState(new BlockPos(64, 64, 0)).isAir());
        // Under the saved grid, -32 lies 32 blocks from the centres at 0 and -64, beyond radius
        // 20, so it is air. Under the edited grid it would lie inside the radius 50 sphere at 0
        // and be solid.
        assertTrue(level.getBlockState(new BlockPos(-32, 64, 0)).isAir());
        ChunkPos origin = new ChunkPos(0, 0);
        // Reads the saved NBT of chunk 0,0 and deserializes it again. The cast to the mixin
        // interface checks that the biosphere flag survived saving.
        CompoundTag saved = NbtIo.readCompressed(run.resolve("world/region/c.0.0.dat"), NbtAccounter.unlimitedHeap());
        assertTrue(((BiosphereChunkAccess) ChunkSerializer.read(level, null, new RegionStorageInfo("world", level.dimension(), "chunk"), origin, saved))
            .biosphereworlds$isBiosphere());

        // Stronghold placements: a start only where the chunk's middle lies inside its sphere (saved radius 20, 2-block shell).
        var state = level.getChunkSource().getGeneratorState();
        // For each structure chunk in a 321 by 321 chunk square, floorMod(x*16+40, 64)-32 is the
        // offset of the chunk middle (x*16+8) from the nearest centre. Chunk 0 gives 8, inside;
        // chunk 1 gives 24, outside. Under 18, which is radius 20 less the shell, a start must
        // exist, and otherwise none.
        int inside = 0, outside = 0;
        for (Holder<StructureSet> set : state.possibleStructureSets())
            for (int x = -160; x <= 160; x++) for (int z = -160; z <= 160; z++) {
                if (!set.value().placement().isStructureChunk(state, x, z)) continue;
                boolean in = Math.hypot(Math.floorMod(x * 16 + 40, 64) - 32, Math.floorMod(z * 16 + 40, 64) - 32) < 18;
                assertEquals(in, !level.getChunk(x, z).getAllStarts().isEmpty(), x + "," + z);
                if (in) inside++; else outside++;
            }
        // Both counts must be positive so that both sides of the rule were actually exercised.
        assertTrue(inside > 0 && outside > 0);
    }

    @Test
    void brokenRecipesAreRefused(@TempDir Path run) throws Exception {
        sphereConfig(run, 64, 20, false);
        // Loading with true and then saving produces a valid recipe file from the current config.
        // Its NBT is kept as the base for each broken variant.
        Path file = run.resolve("biosphereworlds_classic.dat");
        DimensionDataStorage storage = new DimensionDataStorage(run.toFile(), null, null);
        ClassicWorldData.load(storage, file, true, ClassicWorldSettings::capture);
        storage.save();
        CompoundTag good = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        // Plain text is not compressed NBT, so reading it fails.
        Files.writeString(file, "not nbt");
        assertTrue(refusal(file, null).contains("Cannot read classic world recipe"));
        // Each case changes one field of a copy of the good tag; refusal passes false to load, as
        // an existing world does, and must see an exception.
        assertTrue(refusal(file, edit(good, t -> t.putInt("schema_version", 2))).contains("Unsupported classic world recipe version"));
        assertTrue(refusal(file, edit(good, t -> {
            ListTag shell = new ListTag();
            shell.add(StringTag.valueOf("minecraft:no_such_block"));
            t.getCompound("settings").put("shell_blocks", shell);
        })).contains("Missing block in saved classic recipe: minecraft:no_such_block"));
        // A minimum gap of 80 above a maximum of 40 inverts the range.
        assertTrue(refusal(file, edit(good, t -> {
            CompoundTag geometry = t.getCompound("settings").getCompound("geometry");
            geometry.putInt("satellites_min_gap_percent", 80);
            geometry.putInt("satellites_max_gap_percent", 40);
        })).contains("Inverted range"));
    }

    /**
     * Works on a copy so that the good tag stays unchanged between cases; the change is applied to
     * the "data" compound, which holds the saved fields.
     */
    private static CompoundTag edit(CompoundTag file, Consumer<CompoundTag> change) {
        CompoundTag copy = file.copy();
        change.accept(copy.getCompound("data"));
        return copy;
    }

    /** Writes the file (when given), reads it as an existing world would, returns the refusal's messages. */
    private static String refusal(Path file, CompoundTag tag) throws Exception {
        // A null tag leaves the file as it is, which the first case uses for the "not nbt" text.
        if (tag != null) NbtIo.writeCompressed(tag, file);
        DimensionDataStorage storage = new DimensionDataStorage(file.getParent().toFile(), null, null);
        Throwable thrown = assertThrows(RuntimeException.class, () -> ClassicWorldData.load(storage, file, false, ClassicWorldSettings::capture));
        StringBuilder messages = new StringBuilder();
        // Walks the whole cause chain, one message per line, so the contains checks also find text
        // from wrapped exceptions.
        for (; thrown != null; thrown = thrown.getCause()) messages.append(thrown.getMessage()).append('\n');
        return messages.toString();
    }
}
