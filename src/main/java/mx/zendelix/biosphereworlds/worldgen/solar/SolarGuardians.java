/*
 * Runs the guardian mobs of solar worlds. Worldgen places spawner cages on obsidian floors at
 * guardian posts, and server events then govern them. Before each spawner tick, beforeTick checks
 * settings, raises older cages to the current rules and, once the charge runs out, rewrites the
 * spawn data with a random mob and a count bounded by a local cap near the player and a cap around
 * the system's central body. markSpawn tags spawned mobs with a persistent marker, which the caps
 * count and protectShell uses to spare the central body's shell from ghast blasts. Layouts before
 * version 4 spawn guardians directly from tickLegacy on a timer.
 */
package mx.zendelix.biosphereworlds.worldgen.solar;

import java.util.LinkedHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** Spawn cages and the local/system guardian budgets of solar worlds. */
public final class SolarGuardians {
    /**
     * Persistent-data key set on cage block entities and on the mobs they spawn; owner() and
     * isGuardian test only this flag.
     */
    public static final String MARKER = "biosphereworlds_solar_guardian";
    /**
     * Modern cage spawn delay bounds, in ticks; upgradeCage writes the same pair into older cages.
     */
    public static final int MIN_DELAY = 160;
    public static final int MAX_DELAY = 240;
    /**
     * Cap on marked mobs within 32 blocks of the nearest player, and the MaxNearbyEntities of
     * modern cages.
     */
    public static final int LOCAL_LIMIT = 8;
    /**
     * Cap on marked mobs in the box around the system's central body.
     */
    public static final int SYSTEM_LIMIT = 24;
    /**
     * Cage rule level in the block entity's persistent data: below 3 upgradeCage rewrites the
     * cage, and adjustSpawn acts only at 2 or above.
     */
    private static final String RULES = "guardian_rules";

    /**
     * beforeTick returns VANILLA to let the normal spawner logic run, PAUSE when guardians are off
     * for the level, and RETRY when a missing player, unloaded chunks or a full cap blocks this
     * attempt.
     */
    public enum TickAction { VANILLA, PAUSE, RETRY }

    private SolarGuardians() {}

    /**
     * Modern cages alternate ghast and blaze by index parity (index 3 gives blaze). Legacy cages
     * map indices 0, 1 and 2 to ghast, phantom and blaze, and throw for any other index.
     */
    public static SpawnerBlockEntity createSpawner(BlockPos pos, int index, boolean modern) {
        var spawner = new SpawnerBlockEntity(pos, Blocks.SPAWNER.defaultBlockState());
        String id = modern ? (index % 2 == 0 ? "minecraft:ghast" : "minecraft:blaze") : switch (index) {
            case 0 -> "minecraft:ghast";
            case 1 -> "minecraft:phantom";
            case 2 -> "minecraft:blaze";
            default -> throw new IllegalArgumentException("Unknown legacy guardian");
        };
        CompoundTag data = spawnData(id);
        // Legacy cages also put the marker in the spawned entity's NeoForgeData tag, so the mob
        // carries it in its own saved data.
        if (!modern) {
            CompoundTag persistent = new CompoundTag();
            persistent.putBoolean(MARKER, true);
            data.getCompound("entity").put("NeoForgeData", persistent);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("SpawnData", data);
        tag.putShort("Delay", (short) (modern ? 40 : 100));
        tag.putShort("MinSpawnDelay", (short) (modern ? MIN_DELAY : 600));
        tag.putShort("MaxSpawnDelay", (short) (modern ? MAX_DELAY : 1200));
        tag.putShort("SpawnCount", (short) (modern ? 2 : 1));
        // Legacy caps are 2 for the index-0 ghast cage and 3 for the others.
        tag.putShort("MaxNearbyEntities", (short) (modern ? LOCAL_LIMIT : index == 0 ? 2 : 3));
        // The activation range is also the search radius of nearestPlayer.
        tag.putShort("RequiredPlayerRange", (short) (modern ? SolarLayout.GUARDIAN_ACTIVATION_RANGE : 96));
        tag.putShort("SpawnRange", (short) 8);
        // Loads with a null level because the block entity is not placed yet; the settings go in
        // through the spawner's own tag reader.
        spawner.getSpawner().load(null, pos, tag);
        // This marker is what owner() checks. Modern cages start at rule level 3, so upgradeCage
        // never rewrites them.
        spawner.getPersistentData().putBoolean(MARKER, true);
        spawner.getPersistentData().putInt("guardian_index", index);
        if (modern) spawner.getPersistentData().putInt(RULES, 3);
        return spawner;
    }

    private static CompoundTag spawnData(String id) {
        var entity = new CompoundTag();
        entity.putString("id", id);
        var data = new CompoundTag();
        data.put("entity", entity);
        data.put("custom_spawn_rules", new CompoundTag());
        return data;
    }

    /**
     * Returns the owning block entity only if it carries the marker. Spawners with no block-entity
     * owner, or with an unmarked one, give null.
     */
    private static BlockEntity owner(BaseSpawner spawner) {
        if (spawner == null || spawner.getOwner() == null) return null;
        var entity = spawner.getOwner().left().orElse(null);
        return entity != null && entity.getPersistentData().getBoolean(MARKER) ? entity : null;
    }

    /**
     * Checks run in this order: foreign or unmarked spawners, then level settings, then the
     * upgrade. The spawn data is only rewritten once charge is zero or below, so ticks with
     * positive charge keep the last chosen mob and count.
     */
    public static TickAction beforeTick(ServerLevel level, BlockPos pos, BaseSpawner spawner, int charge) {
        if (!(level.getChunkSource().getGenerator() instanceof SolarChunkGenerator generator)) return TickAction.VANILLA;
        var owner = owner(spawner);
        if (owner == null) return TickAction.VANILLA;
        if (!generator.solarSettings().guardians().enabled()
                || level.getDifficulty() == Difficulty.PEACEFUL
                || !level.getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING)) return TickAction.PAUSE;
        upgradeCage(level, pos, spawner);
        if (charge > 0) return TickAction.VANILLA;
        var player = nearestPlayer(level, pos);
        // The spawn area must already be loaded within 12 blocks of the cage, which covers the
        // SpawnRange of 8.
        if (player == null || !spawnAreaLoaded(level, pos, 12)) return TickAction.RETRY;
        // The local cap is measured around the player, not the cage, so cages near the same player
        // share it.
        var local = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(32.0), SolarGuardians::isGuardian);
        if (local.size() >= LOCAL_LIMIT) return TickAction.RETRY;
        var system = generator.layout().systemAtBlock(pos.getX(), pos.getZ());
        var central = system.central();
        // The system box reaches 160 blocks past the central body's radius on each horizontal side
        // and spans the full build height.
        double radius = central.radius() + 160;
        int count = level.getEntitiesOfClass(Mob.class, new AABB(
                central.x() - radius, level.getMinBuildHeight(), central.z() - radius,
                central.x() + radius, level.getMaxBuildHeight(), central.z() + radius),
                SolarGuardians::isGuardian).size();
        // No more than 2 per spawn, and no more than either cap leaves. With 5 local and 23 in the
        // system, min(2, min(3, 1)) = 1.
        int amount = Math.min(2, Math.min(LOCAL_LIMIT - local.size(), SYSTEM_LIMIT - count));
        if (amount <= 0) return TickAction.RETRY;
        // Phantoms are only possible at night, where pick 2 exists. By day the choice is ghast or
        // blaze, half each.
        int pick = level.random.nextInt(level.isNight() ? 3 : 2);
        String id = pick == 0 ? "minecraft:ghast" : pick == 1 ? "minecraft:blaze" : "minecraft:phantom";
        // Round-trips through save and load so the other spawner fields are kept. Removing
        // SpawnPotentials leaves the single SpawnData written here as the loaded spawn data.
        var tag = spawner.save(new CompoundTag());
        tag.remove("SpawnPotentials");
        tag.put("SpawnData", spawnData(id));
        tag.putShort("SpawnCount", (short) amount);
        spawner.load(level, pos, tag);
        return TickAction.VANILLA;
    }

    /**
     * Delay is capped at 40 so a pending spawn does not come later than in a new cage. Storing
     * level 3 and calling setChanged makes the upgrade persist and run once per cage.
     */
    private static void upgradeCage(ServerLevel level, BlockPos pos, BaseSpawner spawner) {
        BlockEntity owner = owner(spawner);
        if (owner == null || owner.getPersistentData().getInt(RULES) >= 3) return;
        var tag = spawner.save(new CompoundTag());
        tag.putShort("Delay", (short) Math.min(40, tag.getShort("Delay")));
        tag.putShort("MinSpawnDelay", (short) MIN_DELAY);
        tag.putShort("MaxSpawnDelay", (short) MAX_DELAY);
        tag.putShort("SpawnCount", (short) 2);
        tag.putShort("MaxNearbyEntities", (short) LOCAL_LIMIT);
        tag.putShort("RequiredPlayerRange", (short) SolarLayout.GUARDIAN_ACTIVATION_RANGE);
        tag.put("SpawnData", spawnData("minecraft:ghast"));
        tag.remove("SpawnPotentials");
        spawner.load(level, pos, tag);
        owner.getPersistentData().putInt(RULES, 3);
        owner.setChanged();
    }

    private static boolean isGuardian(Mob mob) {
        return mob.getPersistentData().getBoolean(MARKER);
    }

    /**
     * The search starts with the squared activation range as its bound, so only players in range
     * qualify. Distance is taken to the block centre, and with <= a later player at equal distance
     * wins.
     */
    private static Player nearestPlayer(ServerLevel level, BlockPos pos) {
        Player best = null;
        double distance = SolarLayout.GUARDIAN_ACTIVATION_RANGE * SolarLayout.GUARDIAN_ACTIVATION_RANGE;
        for (var player : level.players()) {
            if (player.isSpectator() || !player.isAlive()) continue;
            double current = player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
            if (current <= distance) {
                best = player;
                distance = current;
            }
        }
        return best;
    }

    /**
     * Tests every chunk touched by the square of ±radius around pos, and getChunkNow loads none.
     * For x = 30 and radius 12, chunk columns floorDiv(18,16)=1 through floorDiv(42,16)=2 are
     * checked.
     */
    private static boolean spawnAreaLoaded(ServerLevel level, BlockPos pos, int radius) {
        for (int x = Math.floorDiv(pos.getX() - radius, 16); x <= Math.floorDiv(pos.getX() + radius, 16); x++)
            for (int z = Math.floorDiv(pos.getZ() - radius, 16); z <= Math.floorDiv(pos.getZ() + radius, 16); z++)
                if (level.getChunkSource().getChunkNow(x, z) == null) return false;
        return true;
    }

    /** Pulls cage spawns that land out of engagement range toward the nearest player, with a random sideways offset. */
    public static void adjustSpawn(MobSpawnEvent.PositionCheck event) {
        BlockEntity owner = owner(event.getSpawner());
        if (owner == null || owner.getPersistentData().getInt(RULES) < 2 || !(event.getLevel() instanceof ServerLevel level)) return;
        var player = nearestPlayer(level, owner.getBlockPos());
        if (player == null) return;
        var mob = event.getEntity();
        double dx = player.getX() - mob.getX(), dy = player.getY() - mob.getY(), dz = player.getZ() - mob.getZ();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double engagement = mob.getType() == EntityType.PHANTOM ? 12.0 : 16.0;
        if (distance <= engagement) return;
        // The mob is moved along the line to the player until it is engagement − 4 away: 12 blocks
        // for ghast and blaze, 8 for phantom. At distance 40 with engagement 16, t = (40 − 12)/40
        // = 0.7.
        double keep = engagement - 4.0;
        double t = (distance - keep) / distance;
        double horizontal = Math.hypot(dx, dz);
        // Sideways shift in [−4, 4) blocks along the horizontal perpendicular. When the player is
        // straight above or below, the x axis is used instead.
        double offset = (level.random.nextDouble() - 0.5) * 8.0;
        double tangentX = horizontal > 0 ? -dz / horizontal : 1.0;
        double tangentZ = horizontal > 0 ? dx / horizontal : 0.0;
        // Height is clamped to between 2 above the build floor and 6 below the build ceiling.
        double y = Math.max(level.getMinBuildHeight() + 2, Math.min(level.getMaxBuildHeight() - 6, mob.getY() + dy * t));
        mob.moveTo(mob.getX() + dx * t + tangentX * offset, y, mob.getZ() + dz * t + tangentZ * offset,
                mob.getYRot(), mob.getXRot());
    }

    /**
     * Tags every mob finalized by a marked spawner block entity. Spawners owned by entities are
     * ignored.
     */
    public static void markSpawn(FinalizeSpawnEvent event) {
        var owner = event.getSpawner();
        if (owner == null || owner.left().isEmpty()) return;
        if (owner.left().get().getPersistentData().getBoolean(MARKER))
            event.getEntity().getPersistentData().putBoolean(MARKER, true);
    }

    /**
     * Only blasts whose indirect source is a marked ghast in a solar level are filtered. The
     * ghast's own marker is what keeps other explosions unaffected.
     */
    public static void protectShell(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(level.getChunkSource().getGenerator() instanceof SolarChunkGenerator generator)) return;
        if (!(event.getExplosion().getIndirectSourceEntity() instanceof Ghast) || !event.getExplosion().getIndirectSourceEntity()
                .getPersistentData().getBoolean(MARKER)) return;
        event.getAffectedBlocks().removeIf(pos -> {
            var body = generator.layout().bodyAt(pos.getX(), pos.getY(), pos.getZ(), 0);
            // A block is spared when bodyAt at margin 0 finds a central body there but that body's
            // contains rejects the block at margin 2.
            return body != null && body.central() && !body.contains(pos.getX(), pos.getY(), pos.getZ(), 2);
        });
    }

    /** Places the obsidian floors and spawner cages of the guardian posts that fall in this chunk. */
    public static void placeCages(ChunkAccess chunk, SolarChunkGenerator generator) {
        if (!generator.solarSettings().guardians().enabled()) return;
        var layout = generator.layout();
        var system = layout.systemAtBlock(chunk.getPos().getMiddleBlockX(), chunk.getPos().getMiddleBlockZ());
        var central = system.central();
        double radius = central.radius() + 27;
        // The chunk middle minus 8 per axis approximates the chunk's nearest point to the central
        // body. Chunks farther than radius + 27 hold no posts and are skipped. For example, an
        // offset of 30 on x gives dx = 22.
        double dx = Math.max(0, Math.abs(chunk.getPos().getMiddleBlockX() - central.x()) - 8);
        double dz = Math.max(0, Math.abs(chunk.getPos().getMiddleBlockZ() - central.z()) - 8);
        if (dx * dx + dz * dz > radius * radius) return;
        for (var post : layout.guardianPosts(system)) {
            // Each post gets a 5×5 obsidian floor one block below it. A chunk writes only its own
            // columns, so a floor that crosses a chunk border is completed by the neighbouring
            // chunk's pass.
            for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
                var floor = new BlockPos(post.x() + x, post.y() - 1, post.z() + z);
                if (new ChunkPos(floor).equals(chunk.getPos()))
                    chunk.setBlockState(floor, Blocks.OBSIDIAN.defaultBlockState(), false);
            }
            var pos = new BlockPos(post.x(), post.y(), post.z());
            if (!new ChunkPos(pos).equals(chunk.getPos())) continue;
            chunk.setBlockState(pos, Blocks.SPAWNER.defaultBlockState(), false);
            // Layout version 5 and up gets modern cages; earlier versions get legacy ones.
            chunk.setBlockEntity(createSpawner(pos, post.index(), layout.version() >= 5));
        }
    }

    /** Timed guardian spawning for layouts older than version 4. */
    public static void tickLegacy(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(level.getChunkSource().getGenerator() instanceof SolarChunkGenerator generator)
                || generator.solarSettings().layoutVersion() >= 4) return;
        var rules = generator.solarSettings().guardians();
        if (!rules.enabled() || level.getDifficulty() == Difficulty.PEACEFUL
                || !level.getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING)
                || level.getGameTime() % rules.interval() != 0) return;
        var state = level.getChunkSource().getLastSpawnState();
        if (state == null) return;
        // A budget shaped like the vanilla monster cap: per-chunk maximum times spawnable chunks
        // over 289 (a 17×17 chunk area), minus current monsters. With MONSTER's 70 and 289 chunks
        // holding 60 monsters, this gives 10.
        int allowance = MobCategory.MONSTER.getMaxInstancesPerChunk() * state.getSpawnableChunkCount() / 289
                - state.getMobCategoryCounts().getInt(MobCategory.MONSTER);
        if (allowance <= 0) return;
        // Keyed by system id, so a system near several players still gets one attempt per tick.
        // LinkedHashMap keeps the players' order.
        var active = new LinkedHashMap<Long, SolarLayout.Body>();
        for (var player : level.players()) {
            if (player.isSpectator()) continue;
            var system = generator.layout().systemAtBlock(player.getX(), player.getZ());
            var central = system.central();
            double range = central.radius() + rules.radius() + 128;
            if (player.distanceToSqr(central.x(), central.y(), central.z()) <= range * range)
                active.put(system.id(), central);
        }
        for (var center : active.values()) {
            if (allowance <= 0) break;
            // Each system tries a ghast, then a phantom at night. Each success uses one unit of
            // allowance.
            if (rules.ghasts() && legacyTrySpawn(level, center, EntityType.GHAST, rules.ghastMax(), rules.radius())) allowance--;
            if (allowance > 0 && rules.phantoms() && level.isNight()
                    && legacyTrySpawn(level, center, EntityType.PHANTOM, rules.phantomMax(), rules.radius())) allowance--;
        }
    }

    /**
     * Returns false once that type reaches max in the box, or when creation fails. Otherwise it
     * tries up to 8 random points above the body's equator, with pitch 0 to 0.6 rad and distance
     * from radius + 8 to radius + 8 + max(1, radius − 8). It returns addFreshEntity's result for
     * the first point that fits.
     */
    private static boolean legacyTrySpawn(ServerLevel level, SolarLayout.Body center,
            EntityType<? extends Mob> type, int max, int radius) {
        if (max == 0) return false;
        double search = center.radius() + radius + 128;
        var area = new AABB(center.x() - search, level.getMinBuildHeight(), center.z() - search,
                center.x() + search, level.getMaxBuildHeight(), center.z() + search);
        if (level.getEntitiesOfClass(Mob.class, area, entity -> entity.getType() == type).size() >= max) return false;
        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = level.random.nextDouble() * Math.PI * 2.0, pitch = level.random.nextDouble() * 0.6;
            double distance = center.radius() + 8 + level.random.nextDouble() * Math.max(1, radius - 8);
            double ring = Math.cos(pitch) * distance;
            double x = center.x() + Math.cos(angle) * ring;
            double y = center.y() + Math.sin(pitch) * distance;
            double z = center.z() + Math.sin(angle) * ring;
            var mob = type.create(level);
            if (mob == null) return false;
            mob.moveTo(x, y, z, level.random.nextFloat() * 360.0F, 0.0F);
            var box = mob.getBoundingBox();
            if (box.minY < level.getMinBuildHeight() || box.maxY >= level.getMaxBuildHeight()) continue;
            boolean loaded = true;
            for (int chunkX = Math.floorDiv((int) Math.floor(box.minX), 16); chunkX <= Math.floorDiv((int) Math.floor(box.maxX), 16); chunkX++)
                for (int chunkZ = Math.floorDiv((int) Math.floor(box.minZ), 16); chunkZ <= Math.floorDiv((int) Math.floor(box.maxZ), 16); chunkZ++)
                    if (level.getChunkSource().getChunkNow(chunkX, chunkZ) == null) loaded = false;
            // A point is rejected if it is within 24 blocks of a living player, has none within
            // 128, or the mob's box collides or overlaps another entity.
            if (!loaded || level.hasNearbyAlivePlayer(x, y, z, 24.0) || !level.hasNearbyAlivePlayer(x, y, z, 128.0)
                    || !level.noCollision(mob) || !level.getEntities(mob, box).isEmpty()) continue;
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.containing(x, y, z)), MobSpawnType.EVENT, null);
            mob.getPersistentData().putBoolean(MARKER, true);
            return level.addFreshEntity(mob);
        }
        return false;
    }
}
