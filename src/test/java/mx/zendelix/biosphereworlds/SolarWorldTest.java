/*
 * Checks a Solar Systems world made from the preset with seed 12345: the player's spawn on a
 * temperate planet, columns through planet and moon, the central stronghold and its portal room in
 * the sun, biome and sun surface by climate direction, end portal placement, heightmaps, and
 * refusal of a world saved without structures. One host is started under "hot" in @BeforeAll and
 * shared through static fields, with system taken from the layout's cell 0, 0. Tests that need
 * another world start extra hosts in sibling folders of the same temporary root. The block and
 * column helpers turn states into registry path names so that expectations read as short lists.
 */
package mx.zendelix.biosphereworlds;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkAccess;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkGenerator;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarGuardians;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarLayout;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarPortalGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.structures.StrongholdPieces;
import net.minecraft.world.level.levelgen.structure.structures.StrongholdStructure;
import net.minecraft.world.level.storage.PrimaryLevelData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A Solar Systems world made from the preset, its chunks and its central stronghold. */
class SolarWorldTest {
    static final String PRESET = "biosphereworlds:solar_systems";
    @TempDir static Path run;
    static Host host;
    static ServerLevel level;
    static SolarChunkGenerator generator;
    static SolarLayout.System system;

    @BeforeAll
    static void start() throws Exception {
        TestHost.mod();
        host = Host.start(run.resolve("hot"), PRESET, 12345L);
        level = host.server().overworld();
        generator = (SolarChunkGenerator) level.getChunkSource().getGenerator();
        // Cell 0, 0 is the system the tests assert on; the spawn, the moon and the stronghold are
        // all looked up there.
        system = generator.layout().systemAtCell(0, 0);
    }

    static String block(int x, int y, int z) {
        // Returns only the path of the block's id, so minecraft:stone becomes "stone".
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(new BlockPos(x, y, z)).getBlock()).getPath();
    }

    /** The column's blocks from top to bottom, runs merged, solid blocks other than glass named "terrain" when asked. */
    static List<String> column(int x, int z, int top, int bottom, boolean terrain) {
        List<String> runs = new ArrayList<>();
        for (int y = top; y >= bottom; y--) {
            String b = block(x, y, z);
            // Air and glass keep their names, so only the solid blocks between the shells collapse
            // to "terrain".
            if (terrain && !b.equals("air") && !b.equals("glass")) b = "terrain";
            // Consecutive equal names merge: air, air, glass, air gives [air, glass, air].
            if (runs.isEmpty() || !runs.getLast().equals(b)) runs.add(b);
        }
        return runs;
    }

    @Test
    void playerSpawnsOnTemperatePlanetUnderItsShell() {
        ServerPlayer player = host.join("Player");
        BlockPos feet = player.blockPosition();
        SolarLayout.Body body = generator.layout().bodyAt(feet.getX(), feet.getY(), feet.getZ(), 0);
        assertTrue(body != null && !body.central() && body.climate() == SolarLayout.Climate.TEMPERATE, String.valueOf(body));
        // The spawn body must be the first temperate non-central body in layout order.
        assertEquals(system.bodies().stream().filter(b -> b.climate() == SolarLayout.Climate.TEMPERATE && !b.central()).findFirst().get(), body);
        assertFalse(level.getBlockState(feet.below()).isAir());
        assertTrue(level.getBlockState(feet).isAir());
        int y = feet.getY();
        while (level.getBlockState(new BlockPos(feet.getX(), y, feet.getZ())).isAir()) y++;
        // The first non-air block above the feet is the shell's glass.
        assertEquals("glass", block(feet.getX(), y, feet.getZ()));
    }

    @Test
    void chunksThroughPlanetAndMoon() {
        BlockPos spawn = level.getSharedSpawnPos();
        level.getChunk(spawn.getX() >> 4, spawn.getZ() >> 4);
        // From the build top at 319 down to -64: void, upper shell, air, terrain, lower shell,
        // void.
        assertEquals(List.of("air", "glass", "air", "terrain", "glass", "air"), column(spawn.getX(), spawn.getZ(), 319, -64, true));
        var moon = system.moons().getFirst().sphere();
        int mx = (int) Math.floor(moon.centerX()), my = (int) Math.floor(moon.centerY()), mz = (int) Math.floor(moon.centerZ()), r = moon.radius();
        // Loads every chunk in the moon's bounding square so that the column and the ore scan read
        // generated blocks.
        for (int cx = (mx - r) >> 4; cx <= (mx + r) >> 4; cx++) for (int cz = (mz - r) >> 4; cz <= (mz + r) >> 4; cz++) level.getChunk(cx, cz);
        // Only the first five runs, from two blocks above the moon's top down to its centre, are
        // compared.
        assertEquals(List.of("air", "glass", "stone", "magma_block", "stone"), column(mx, mz, my + r + 2, my, false).subList(0, 5));
        int ores = 0;
        for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++)
            if (block(mx + x, my + y, mz + z).endsWith("_ore")) ores++;
        assertTrue(ores > 0, "the moon has an ore core");
    }

    @Test
    void centralStrongholdHasItsPortalRoomInTheSun() {
        SolarLayout.Body sun = system.central();
        // The sun's centre is cast to int and shifted by 4 to get its chunk, whose structure
        // starts include the stronghold.
        StructureStart start = level.getChunk((int) sun.x() >> 4, (int) sun.z() >> 4).getAllStarts().values().stream()
            .filter(s -> s.getStructure() instanceof StrongholdStructure).findFirst().orElseThrow();
        BoundingBox room = start.getPieces().stream().filter(p -> p instanceof StrongholdPieces.PortalRoom).findFirst().orElseThrow().getBoundingBox();
        // The whole stronghold lies at or below y 48, and the room's minimum corner lies inside
        // the sun.
        assertTrue(start.getBoundingBox().maxY() <= 48 && sun.contains(room.minX(), room.minY(), room.minZ(), 0), "stronghold under y 48 in the sun: " + room);
        for (int cx = room.minX() >> 4; cx <= room.maxX() >> 4; cx++) for (int cz = room.minZ() >> 4; cz <= room.maxZ() >> 4; cz++) level.getChunk(cx, cz);
        int frames = 0;
        for (int x = room.minX(); x <= room.maxX(); x++) for (int y = room.minY(); y <= room.maxY(); y++) for (int z = room.minZ(); z <= room.maxZ(); z++)
            if (level.getBlockState(new BlockPos(x, y, z)).is(Blocks.END_PORTAL_FRAME)) frames++;
        // A complete portal room has 12 end portal frames.
        assertEquals(12, frames);
        // Scans every loaded chunk from -64 to 319, so any end portal block outside the room fails
        // the test.
        for (var chunk : level.getChunkSource().chunkMap.loadedChunks())
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(chunk.getPos().getMinBlockX(), -64, chunk.getPos().getMinBlockZ()), new BlockPos(chunk.getPos().getMaxBlockX(), 319, chunk.getPos().getMaxBlockZ())))
                if (chunk.getBlockState(pos).is(Blocks.END_PORTAL)) assertTrue(room.isInside(pos), "end portal outside the room at " + pos);
        var posts = generator.layout().guardianPosts(system);
        assertEquals(12, posts.size());
        for (var post : posts) {
            // A fresh ProtoChunk for each post shows that placeCages alone puts a spawner on
            // obsidian at the post.
            ProtoChunk chunk = new ProtoChunk(new ChunkPos(new BlockPos(post.x(), 0, post.z())), level);
            SolarGuardians.placeCages(chunk, generator);
            assertTrue(chunk.getBlockState(new BlockPos(post.x(), post.y(), post.z())).is(Blocks.SPAWNER));
            assertTrue(chunk.getBlockState(new BlockPos(post.x(), post.y() - 1, post.z())).is(Blocks.OBSIDIAN));
        }
    }

    @Test
    void strongholdPiecesReachChunksGeneratedAfterAReload() throws Exception {
        SolarLayout.Body sun = system.central();
        // Flooring before the shift keeps negative coordinates in the right chunk.
        int cx = (int) Math.floor(sun.x()) >> 4, cz = (int) Math.floor(sun.z()) >> 4;
        Host first = Host.start(run.resolve("reload"), PRESET, 12345L);
        BoundingBox room = first.server().overworld().getChunk(cx, cz).getAllStarts().values().stream().flatMap(s -> s.getPieces().stream())
            .filter(p -> p instanceof StrongholdPieces.PortalRoom).findFirst().orElseThrow().getBoundingBox();
        // Stopping the first server lets the second start from the saved world in the same folder.
        first.stop();
        // Read back first, the sun's chunk must still hand its stronghold's pieces to the chunks generated after it.
        ServerLevel again = Host.start(run.resolve("reload"), PRESET, 12345L).server().overworld();
        // Only the sun's chunk is requested here; the other chunks of the room are generated by
        // the block reads below, after the reload.
        again.getChunk(cx, cz);
        int frames = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(room.minX(), room.minY(), room.minZ()), new BlockPos(room.maxX(), room.maxY(), room.maxZ())))
            if (again.getBlockState(pos).is(Blocks.END_PORTAL_FRAME)) frames++;
        assertEquals(12, frames);
    }

    @Test
    void voidOutsideBodiesAndSunBiomeFollowsClimateDirection() throws Exception {
        BlockPos spawn = level.getSharedSpawnPos();
        // The void biome sits at y 300 above spawn, while spawn itself has a planet biome.
        assertTrue(level.getBiome(new BlockPos(spawn.getX(), 300, spawn.getZ())).is(Biomes.THE_VOID));
        assertFalse(level.getBiome(spawn).is(Biomes.THE_VOID));
        // The default direction gives a badlands sun surfaced with magma blocks.
        assertSun(level, Biomes.BADLANDS, "magma_block");
        Path config = run.resolve("cold/config");
        Files.createDirectories(config);
        Files.copy(TestHost.RUN.resolve("config/biosphereworlds-solar.toml"), config.resolve("biosphereworlds-solar.toml"));
        // Setting the climate direction to 1 should make the central body cold.
        Files.writeString(config.resolve("biosphereworlds-solar.toml"), Files.readString(config.resolve("biosphereworlds-solar.toml"))
            .replace("solar_climate_direction = 0", "solar_climate_direction = 1"));
        // The cold config is loaded before the cold world is created; the finally block reloads
        // the default so later hosts are unaffected.
        TestHost.readConfig("biosphereworlds-solar.toml", config);
        try {
            Host cold = Host.start(run.resolve("cold"), PRESET, 12345L);
            assertSun(cold.server().overworld(), Biomes.ICE_SPIKES, "packed_ice");
            cold.stop();
        } finally {
            TestHost.readConfig("biosphereworlds-solar.toml", TestHost.RUN.resolve("config"));
        }
        // Read back under the hot config, the saved world keeps the settings it was made with.
        SolarChunkGenerator saved = (SolarChunkGenerator) Host.start(run.resolve("cold"), PRESET, 12345L).server().overworld().getChunkSource().getGenerator();
        // The settings saved with the world keep COLD even though the hot config is loaded again.
        assertEquals(SolarLayout.Climate.COLD, saved.solarSettings().centralClimate());
    }

    static void assertSun(ServerLevel world, net.minecraft.resources.ResourceKey<net.minecraft.world.level.biome.Biome> biome, String surface) {
        SolarLayout.Body sun = ((SolarChunkGenerator) world.getChunkSource().getGenerator()).layout().systemAtCell(0, 0).central();
        BlockPos centre = BlockPos.containing(sun.x(), sun.y(), sun.z());
        assertTrue(world.getBiome(centre).is(biome), biome.toString());
        // The chunk is loaded first so that the heightmap is filled.
        world.getChunk(centre.getX() >> 4, centre.getZ() >> 4);
        // WORLD_SURFACE gives the first air above the surface, so one less is the top block.
        int y = world.getHeight(Heightmap.Types.WORLD_SURFACE, centre.getX(), centre.getZ()) - 1;
        assertEquals(surface, BuiltInRegistries.BLOCK.getKey(world.getBlockState(new BlockPos(centre.getX(), y, centre.getZ())).getBlock()).getPath());
    }

    @Test
    void portalBlocksOnlyInsideTheCentralPortalRoom() {
        SolarLayout.Body sun = system.central();
        // outside is 2 blocks along z, just past the piece's box, which ends at z + 1.
        BlockPos inside = BlockPos.containing(sun.x(), 100, sun.z()), outside = inside.offset(0, 0, 2);
        level.getChunk(inside.getX() >> 4, inside.getZ() >> 4);
        WorldGenRegion region = new WorldGenRegion(level, level.getChunkSource().chunkMap, new ChunkPos(inside), 1);
        // Setting an end portal straight through the region is refused.
        assertFalse(region.setBlock(inside, Blocks.END_PORTAL.defaultBlockState(), 2, 512));
        // A 2 by 3 by 2 piece whose postProcess tries to place portals both inside and outside its
        // box.
        StructurePiece room = new StructurePiece(0, new BoundingBox(inside.getX(), 99, inside.getZ(), inside.getX() + 1, 101, inside.getZ() + 1)) {
            @Override public void postProcess(WorldGenLevel world, StructureManager s, ChunkGenerator g, RandomSource r, BoundingBox box, ChunkPos c, BlockPos p) {
                world.setBlock(inside, Blocks.END_PORTAL.defaultBlockState(), 2, 512);
                world.setBlock(outside, Blocks.END_PORTAL.defaultBlockState(), 2, 512);
            }
        };
        // With the flag before the last false, nothing is placed, not even inside the box.
        SolarPortalGuard.place(room, region, null, generator, RandomSource.create(1), room.getBoundingBox(), new ChunkPos(inside), inside, false, true);
        assertFalse(level.getBlockState(inside).is(Blocks.END_PORTAL), "not the central stronghold");
        // With that flag true, the portal inside the box is placed and the one past it is not.
        SolarPortalGuard.place(room, region, null, generator, RandomSource.create(1), room.getBoundingBox(), new ChunkPos(inside), inside, true, true);
        assertTrue(level.getBlockState(inside).is(Blocks.END_PORTAL));
        assertFalse(level.getBlockState(outside).is(Blocks.END_PORTAL));
        region.setBlock(inside, Blocks.AIR.defaultBlockState(), 2, 512);
        ProtoChunk proto = new ProtoChunk(new ChunkPos(inside), level);
        ((SolarChunkAccess) proto).biosphereworlds$solarLayout(generator.layout());
        // A ProtoChunk linked to the solar layout refuses an end portal outright, returning null
        // and leaving air.
        assertNull(proto.setBlockState(inside, Blocks.END_PORTAL.defaultBlockState(), false));
        assertTrue(proto.getBlockState(inside).isAir());
    }

    @Test
    void heightmapsIgnoreShellsAndMoons() {
        BlockPos spawn = level.getSharedSpawnPos();
        level.getChunk(spawn.getX() >> 4, spawn.getZ() >> 4);
        int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, spawn.getX(), spawn.getZ());
        assertEquals("grass_block", block(spawn.getX(), top - 1, spawn.getZ()));
        // The spawn height equals the surface height, so the player starts on the grass.
        assertEquals(spawn.getY(), top);
        var moon = system.moons().getFirst().sphere();
        int mx = (int) Math.floor(moon.centerX()), mz = (int) Math.floor(moon.centerZ());
        level.getChunk(mx >> 4, mz >> 4);
        // Neither the moon nor its shell raises the heightmap: the surface stays below the moon's
        // lowest point.
        assertTrue(level.getHeight(Heightmap.Types.WORLD_SURFACE, mx, mz) < moon.centerY() - moon.radius());
    }

    @Test
    void spawnRefusesWorldWithoutStructures() throws Exception {
        Path world = run.resolve("flat/world");
        Files.createDirectories(world);
        // A level.dat saved from WorldOptions with the second flag false, which the test name
        // reads as a world without structures; starting on it must throw.
        NbtIo.writeCompressed(new PrimaryLevelData(new WorldOptions(1L, false), Difficulty.NORMAL).save(), world.resolve("level.dat"));
        assertThrows(IllegalStateException.class, () -> Host.start(run.resolve("flat"), PRESET, 1L));
    }
}
