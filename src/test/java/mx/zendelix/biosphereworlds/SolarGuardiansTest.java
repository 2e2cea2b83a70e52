/*
 * Exercises SolarGuardians: beforeTick decides, on each spawner tick, whether a marked cage
 * spawner pauses, retries or lets vanilla spawning run, and guardians are told apart by a boolean
 * stored under SolarGuardians.MARKER in each mob's persistent data. Each test starts its own host
 * in its own temporary directory, on the built-in preset or on test:solar with seed 42. The preset
 * helper writes a data pack whose Solar settings can switch guardians off or set layout version 3.
 * The spawn helper plants marked or unmarked blazes and ghasts to fill the local and system
 * budgets, and the guardians helper counts marked mobs across the level.
 */
package mx.zendelix.biosphereworlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import host.Host;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkGenerator;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarGuardians;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarGuardians.TickAction;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Guardian cages, their budgets, spawn placement, the sun's shell and legacy timed spawns. */
class SolarGuardiansTest {
    private static final String PRESET = "biosphereworlds:solar_systems";

    @Test
    void playerNearCageGetsMarkedGuardiansInTwosUpToTheLocalLimit(@TempDir Path run) throws IOException {
        // The fixed seed 42 keeps the system, the sun and the guardian posts the same on every
        // run.
        Host host = Host.start(run, PRESET, 42L);
        ServerPlayer player = host.join("Alex");
        ServerLevel level = player.serverLevel();
        SolarChunkGenerator generator = (SolarChunkGenerator) level.getChunkSource().getGenerator();
        var system = generator.layout().systemAtBlock(player.getX(), player.getZ());
        var sun = system.central();
        // Takes a post level with the sun's centre; orElseThrow fails the test if there is none.
        var post = generator.layout().guardianPosts(system).stream().filter(p -> p.y() == (int) sun.y()).findFirst().orElseThrow();
        BlockPos cage = new BlockPos(post.x(), post.y(), post.z());
        // out scales the sun-to-post vector to 40 blocks: a post 200 blocks from the sun gives out
        // 0.2, which puts the player 40 blocks past the cage on the side away from the sun.
        double dx = post.x() - sun.x(), dz = post.z() - sun.z(), out = 40 / Math.hypot(dx, dz);
        player.teleportTo(post.x() + 0.5 + dx * out, post.y(), post.z() + 0.5 + dz * out);
        // The area around the cage is generated so that its spawner block entity exists before
        // ticking.
        host.generateAround(cage, 1);
        assertTrue(level.getBlockEntity(cage) instanceof SpawnerBlockEntity);

        // Seeded with 0, one entry is added each time the guardian count changes, so the list
        // records every step of growth.
        List<Integer> counts = new ArrayList<>(List.of(0));
        for (int tick = 0; tick < 1200; tick++) {
            host.tick(1);
            List<Mob> guardians = guardians(level);
            if (guardians.size() == counts.getLast()) continue;
            counts.add(guardians.size());
            // The last two mobs in the list are checked as the pair just spawned.
            for (Mob mob : guardians.subList(guardians.size() - 2, guardians.size())) {
                assertTrue(mob instanceof Ghast || mob instanceof Blaze, mob.toString());
                // Spawns land within 16 blocks of the player even though the player stands 40
                // blocks from the cage.
                assertTrue(mob.distanceTo(player) <= 16.0, mob + " is " + mob.distanceTo(player) + " from the player");
            }
        }
        // Over 1200 ticks the count grows in four steps of two and stops at eight.
        assertEquals(List.of(0, 2, 4, 6, 8), counts);
    }

    @Test
    void beforeTickPausesRetriesAndKeepsLocalAndSystemBudgets(@TempDir Path run) throws IOException {
        Host host = Host.start(run, PRESET, 42L);
        ServerPlayer player = host.join("Alex");
        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition().offset(0, 8, 0);
        host.generateAround(pos, 1);
        BaseSpawner cage = SolarGuardians.createSpawner(pos, 0, true).getSpawner();
        BaseSpawner unmarked = new SpawnerBlockEntity(pos, Blocks.SPAWNER.defaultBlockState()).getSpawner();
        // An unmarked spawner goes to vanilla even where a cage would be checked.
        assertEquals(TickAction.VANILLA, SolarGuardians.beforeTick(level, pos, unmarked, 0));
        host.run(player, "/difficulty peaceful");
        // Peaceful difficulty pauses a cage, and so does doMobSpawning off below.
        assertEquals(TickAction.PAUSE, SolarGuardians.beforeTick(level, pos, cage, 0));
        host.run(player, "/difficulty hard");
        assertEquals("Gamerule doMobSpawning is now set to: false", host.run(player, "/gamerule doMobSpawning false"));
        assertEquals(TickAction.PAUSE, SolarGuardians.beforeTick(level, pos, cage, 0));
        host.run(player, "/gamerule doMobSpawning true");
        assertEquals(TickAction.VANILLA, SolarGuardians.beforeTick(level, pos, cage, 30));
        // A cage 160 blocks east of the player, with no player near it, retries instead of
        // pausing.
        assertEquals(TickAction.RETRY, SolarGuardians.beforeTick(level, pos.offset(160, 0, 0), cage, 0));
        player.teleportTo(pos.getX() + 230, pos.getY(), pos.getZ());
        // Moving the player 230 blocks away makes the cage itself retry.
        assertEquals(TickAction.RETRY, SolarGuardians.beforeTick(level, pos, cage, 0));
        // Puts the player 8 blocks below the cage, centred on its column, for the budget checks.
        player.teleportTo(pos.getX() + 0.5, pos.getY() - 8, pos.getZ() + 0.5);

        // Seven marked blazes above and three unmarked ones to the side: unmarked mobs don't
        // count, so with a local limit of eight there is room for one, and SpawnCount is cut to 1.
        List<Mob> near = spawn(level, player.getX(), player.getY() + 20, player.getZ(), 7, true);
        spawn(level, player.getX(), player.getY(), player.getZ() + 20, 3, false);
        assertEquals(TickAction.VANILLA, SolarGuardians.beforeTick(level, pos, cage, 0));
        assertEquals(1, cage.save(new CompoundTag()).getShort("SpawnCount"));
        near.addAll(spawn(level, player.getX(), player.getY() - 20, player.getZ(), 1, true));
        // An eighth marked guardian fills the local budget, so the cage retries.
        assertEquals(TickAction.RETRY, SolarGuardians.beforeTick(level, pos, cage, 0));
        // Clearing the local guardians lets the system budget be tested on its own.
        near.forEach(Mob::discard);

        var sun = ((SolarChunkGenerator) level.getChunkSource().getGenerator()).layout().systemAtBlock(pos.getX(), pos.getZ()).central();
        // 23 marked blazes 150 blocks beyond the sun's surface leave room for one more in the
        // system, so SpawnCount is again 1.
        List<Mob> system = spawn(level, sun.x(), sun.y(), sun.z() + sun.radius() + 150, 23, true);
        assertEquals(TickAction.VANILLA, SolarGuardians.beforeTick(level, pos, cage, 0));
        assertEquals(1, cage.save(new CompoundTag()).getShort("SpawnCount"));
        // The 24th marked guardian fills the system budget.
        system.addAll(spawn(level, sun.x(), sun.y(), sun.z() - sun.radius() - 150, 1, true));
        assertEquals(TickAction.RETRY, SolarGuardians.beforeTick(level, pos, cage, 0));
        // Dropping two leaves 22 of 24, room for two, which is the SpawnCount of 2 checked after
        // the picks.
        system.subList(0, 2).forEach(Mob::discard);

        Set<String> byDay = new HashSet<>(), byNight = new HashSet<>();
        // Forty samples per phase: by day only ghasts and blazes are chosen, and at night phantoms
        // join them.
        for (int i = 0; i < 40; i++) byDay.add(pick(level, pos, cage));
        host.run(player, "/time set night");
        for (int i = 0; i < 40; i++) byNight.add(pick(level, pos, cage));
        assertEquals(Set.of("minecraft:ghast", "minecraft:blaze"), byDay);
        assertEquals(Set.of("minecraft:ghast", "minecraft:blaze", "minecraft:phantom"), byNight);
        assertEquals(2, cage.save(new CompoundTag()).getShort("SpawnCount"));

        // With guardians disabled in the data-pack preset, even a freshly marked cage pauses.
        Host off = Host.start(preset(run.resolve("off"), false, 7), "test:solar", 42L);
        ServerPlayer other = off.join("Steve");
        assertEquals(TickAction.PAUSE, SolarGuardians.beforeTick(other.serverLevel(), other.blockPosition(),
            SolarGuardians.createSpawner(other.blockPosition(), 0, true).getSpawner(), 0));
    }

    @Test
    void markedGhastBlastKeepsTheSunShellWhileAnUnmarkedOneBreaksIt(@TempDir Path run) throws IOException {
        Host host = Host.start(run, PRESET, 42L);
        ServerPlayer player = host.join("Alex");
        ServerLevel level = player.serverLevel();
        var sun = ((SolarChunkGenerator) level.getChunkSource().getGenerator()).layout().systemAtBlock(player.getX(), player.getZ()).central();
        // The block at the sun's radius along +x is expected to be shell glass.
        BlockPos shell = BlockPos.containing(sun.x() + sun.radius(), sun.y(), sun.z());
        host.generateAround(shell, 0);
        BlockState glass = level.getBlockState(shell);
        assertEquals(Blocks.GLASS, glass.getBlock());
        String blast = "/fireball " + shell.getX() + " " + shell.getY() + " " + shell.getZ();
        Mob guardian = spawn(level, shell.getX() + 8, shell.getY(), shell.getZ(), 0, true).getFirst();
        // With a marked ghast nearby, the blast leaves the shell block and its inner neighbour
        // unchanged.
        assertEquals("Ghast fireball exploded at " + shell.getX() + ", " + shell.getY() + ", " + shell.getZ(), host.run(player, blast));
        assertEquals(glass, level.getBlockState(shell));
        assertEquals(glass, level.getBlockState(shell.offset(-1, 0, 0)));
        guardian.discard();
        // After an unmarked ghast is placed instead, the same blast breaks the shell, leaving air
        // or fire.
        spawn(level, shell.getX() + 8, shell.getY(), shell.getZ(), 0, false);
        host.run(player, blast);
        assertTrue(level.getBlockState(shell).isAir() || level.getBlockState(shell).is(Blocks.FIRE));
    }

    @Test
    void layoutVersion3GetsTimedGuardianSpawnsInsteadOfCages(@TempDir Path run) throws IOException {
        // Layout version 3 with guardians enabled: no cages, and timed spawns instead.
        Host host = Host.start(preset(run, true, 3), "test:solar", 42L);
        ServerPlayer player = host.join("Alex");
        ServerLevel level = player.serverLevel();
        var layout = ((SolarChunkGenerator) level.getChunkSource().getGenerator()).layout();
        var system = layout.systemAtBlock(player.getX(), player.getZ());
        var sun = system.central();
        assertTrue(layout.guardianPosts(system).isEmpty());
        // unit is the reciprocal of the horizontal distance from the sun to the player, so dx *
        // unit and dz * unit form the unit direction from the sun toward the player.
        double dx = player.getX() - sun.x(), dz = player.getZ() - sun.z(), unit = 1 / Math.hypot(dx, dz);
        // A point 4 blocks outside the sun's radius toward the player, in the sun's plane.
        BlockPos ring = BlockPos.containing(sun.x() + dx * unit * (sun.radius() + 4), sun.y(), sun.z() + dz * unit * (sun.radius() + 4));
        // The player is moved 58 blocks beyond the radius along the same line, 54 blocks past that
        // point.
        player.teleportTo(sun.x() + dx * unit * (sun.radius() + 58), sun.y(), sun.z() + dz * unit * (sun.radius() + 58));
        host.generateAround(ring, 2);
        // After 1200 ticks exactly two guardian ghasts exist, none below the sun's centre and none
        // closer than 24 blocks to the player.
        host.tick(1200);
        List<Mob> ghasts = guardians(level);
        assertEquals(2, ghasts.size());
        for (Mob ghast : ghasts) {
            assertTrue(ghast instanceof Ghast, ghast.toString());
            assertTrue(ghast.getY() >= sun.y() && ghast.distanceTo(player) >= 24, ghast.toString());
        }
    }

    /**
     * Runs one tick that must pass to vanilla, then reads the entity id the cage saved as its next
     * spawn, so repeated calls sample the type choice.
     */
    private static String pick(ServerLevel level, BlockPos pos, BaseSpawner cage) {
        assertEquals(TickAction.VANILLA, SolarGuardians.beforeTick(level, pos, cage, 0));
        return cage.save(new CompoundTag()).getCompound("SpawnData").getCompound("entity").getString("id");
    }

    /** Adds count blazes in a row, or one ghast for count 0, marked as guardians or not. */
    private static List<Mob> spawn(ServerLevel level, double x, double y, double z, int count, boolean marked) {
        List<Mob> mobs = new ArrayList<>();
        // max(1, count) makes a count of 0 still produce a single mob, the ghast.
        for (int i = 0; i < Math.max(1, count); i++) {
            Mob mob = count == 0 ? EntityType.GHAST.create(level) : EntityType.BLAZE.create(level);
            // Each mob is shifted one block further along x so that a row does not stack in one
            // spot.
            mob.moveTo(x + i, y, z, 0F, 0F);
            if (marked) mob.getPersistentData().putBoolean(SolarGuardians.MARKER, true);
            // Fails if the level rejects a mob, so each budget check counts every mob it was
            // given.
            assertTrue(level.addFreshEntity(mob));
            mobs.add(mob);
        }
        return mobs;
    }

    /** Writes a data pack whose preset test:solar carries Solar settings with these guardians and layout version. */
    private static Path preset(Path run, boolean enabled, int version) throws IOException {
        // Starts from the configured settings so that only the guardians and the layout version
        // differ from the defaults.
        SolarSettings d = SolarSettings.configured();
        var solar = new SolarSettings(d.geometry(), d.climateEnabled(), d.centralClimate(),
            new SolarSettings.Guardians(enabled, true, false, 8, 2, 0, 100), d.environment(), d.general(), version);
        // A minimal overworld generator; the solar settings are encoded through
        // SolarSettings.CODEC, so their JSON has the shape the codec reads back.
        JsonObject generator = JsonParser.parseString("{\"type\":\"biosphereworlds:solar_systems\",\"void_biome\":\"minecraft:the_void\","
            + "\"settings\":\"minecraft:overworld\",\"biome_source\":{\"type\":\"minecraft:multi_noise\",\"preset\":\"minecraft:overworld\"}}").getAsJsonObject();
        generator.add("solar", SolarSettings.CODEC.encodeStart(JsonOps.INSTANCE, solar).getOrThrow());
        // The file sits in the world's datapacks folder under pack namespace test and preset name
        // solar, which is what the id test:solar names.
        Path file = run.resolve("world/datapacks/test/data/test/worldgen/world_preset/solar.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"dimensions\":{\"minecraft:overworld\":{\"type\":\"minecraft:overworld\",\"generator\":" + generator + "}}}");
        return run;
    }

    private static List<Mob> guardians(ServerLevel level) {
        // Only mobs carrying the marker boolean count as guardians.
        return level.getAllEntities().stream().filter(e -> e instanceof Mob && e.getPersistentData().getBoolean(SolarGuardians.MARKER))
            .map(Mob.class::cast).toList();
    }
}
