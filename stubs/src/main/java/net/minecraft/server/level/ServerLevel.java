// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Runs one dimension. Its chunk cache gets fixed view and simulation distances of 10, where the
 * game takes them from the player list.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, LevelStorageSource.LevelStorageAccess storage, ResourceKey<Level> dimension,
            ChunkGenerator generator, ChunkProgressListener progress) {
        super(dimension, server.registryAccess(), generator.getMinY(), generator.getGenDepth(), false);
        this.server = server;
        this.seed = server.getWorldData().worldGenOptions().seed();
        // Only the overworld loads and saves its clocks here, so other dimensions keep separate
        // counters. In the game they share the overworld's time.
        if (dimension == OVERWORLD) {
            gameTime = server.getWorldData().overworldData().getGameTime();
            dayTime = server.getWorldData().overworldData().getDayTime();
        }
        this.chunkSource = new ServerChunkCache(this, storage, null, null, Runnable::run, generator, 10, 10, true, progress,
            (pos, status) -> {}, () -> server.overworld().getDataStorage());
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return seed; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return chunkSource.getDataStorage(); }
    @Override public Difficulty getDifficulty() { return server.getWorldData().getDifficulty(); }
    @Override public GameRules getGameRules() { return server.getWorldData().getGameRules(); }
    public BlockPos getSharedSpawnPos() { return server.getWorldData().overworldData().getSpawnPos(); }
    @Override public List<ServerPlayer> players() { return players; }

    @Override public LevelChunk getChunkNow(int x, int z) { return chunkSource.getChunkNow(x, z); }
    @Override public ChunkAccess getChunk(int x, int z) { return chunkSource.getChunk(x, z, true); }
    @Override public Holder<Biome> getBiome(BlockPos pos) {
        int x = QuartPos.fromBlock(pos.getX()), y = QuartPos.fromBlock(pos.getY()), z = QuartPos.fromBlock(pos.getZ());
        LevelChunk chunk = getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        // Reads the stored quart biome directly, without the seed-based fuzzing that the game's
        // BiomeManager applies to block positions.
        return chunk != null ? chunk.getNoiseBiome(x, y, z) : getUncachedNoiseBiome(x, y, z);
    }
    public Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) {
        return chunkSource.getGenerator().getBiomeSource().getNoiseBiome(x, y, z, chunkSource.randomState().sampler());
    }

    public void addNewPlayer(ServerPlayer player) {
        if (addFreshEntity(player)) players.add(player);
    }
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        entities.remove(player);
    }
    @Override public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        return super.addFreshEntity(entity);
    }
    @Override protected void onExplosion(Explosion explosion) {
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, explosion.getHitEntities(), explosion.getToBlow()));
    }

    public boolean sendParticles(ServerPlayer player, ParticleOptions type, boolean force, double x, double y, double z,
            int count, double xDist, double yDist, double zDist, double speed) {
        double range = force ? 512.0 : 32.0;
        if (player.level() != this || count < 0 || player.distanceToSqr(x, y, z) >= range * range) return false;
        // Records the particle instead of sending a packet to the player.
        recordEffect("particle " + type + " x" + count + " for " + player.getScoreboardName(), x, y, z);
        return true;
    }

    public void tick(BooleanSupplier hasTime) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        gameTime++;
        // Day time always advances here, while the game skips this when the daylight-cycle rule is
        // off.
        dayTime++;
        chunkSource.tick();
        // Only spawner block entities tick here, while the game ticks every ticking block entity.
        for (LevelChunk chunk : List.copyOf(chunkSource.chunkMap.loadedChunks()))
            for (BlockEntity block : List.copyOf(chunk.getBlockEntities().values()))
                if (block instanceof SpawnerBlockEntity spawner && !spawner.isRemoved())
                    SpawnerBlockEntity.serverTick(this, spawner.getBlockPos(), spawner.getBlockState(), spawner);
        for (Entity entity : List.copyOf(entities)) if (!entity.isRemoved() && !entity.isPassenger()) tickEntity(entity);
        entities.removeIf(Entity::isRemoved);
        players.removeIf(Entity::isRemoved);
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    private void tickEntity(Entity entity) {
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
            if (entity instanceof Player player) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            entity.tick();
            if (entity instanceof Player player) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        // Passengers get a full tick through tickEntity, where the game calls rideTick on them.
        for (Entity passenger : entity.getPassengers()) if (!passenger.isRemoved()) tickEntity(passenger);
    }

    public void save() {
        chunkSource.save();
        if (dimension() == OVERWORLD) {
            server.getWorldData().overworldData().setGameTime(gameTime);
            server.getWorldData().overworldData().setDayTime(dayTime);
        }
    }
}
