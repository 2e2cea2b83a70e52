// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level extends AttachmentHolder implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final int minY, height;
    private final boolean clientSide;
    public final RandomSource random = RandomSource.create();
    protected final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    private final GameRules gameRules = new GameRules();
    protected long gameTime, dayTime;
    private final List<String> effects = new ArrayList<>();

    public Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, int minY, int height, boolean clientSide) {
        this.dimension = dimension; this.registryAccess = registryAccess; this.minY = minY; this.height = height; this.clientSide = clientSide;
    }

    private static ResourceKey<Level> key(String path) { return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path)); }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    public boolean isClientSide() { return clientSide; }
    @Override public int getHeight() { return height; }
    @Override public int getMinBuildHeight() { return minY; }
    @Override public RandomSource getRandom() { return random; }
    @Override public MinecraftServer getServer() { return null; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    /**
     * Day is read from the time of day here, while Minecraft uses sky darkness and the dimension
     * type.
     */
    public boolean isDay() { long time = Math.floorMod(dayTime, 24000L); return time < 13000L || time >= 23000L; }
    public boolean isNight() { return !isDay(); }
    public GameRules getGameRules() { return gameRules; }
    /**
     * Fixed at normal here, while Minecraft reads the world's difficulty setting.
     */
    public Difficulty getDifficulty() { return Difficulty.NORMAL; }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Local difficulty here uses the moon phase with zero time spent in the chunk.
        double moon = Math.cos(Math.floorMod(dayTime / 24000L, 8L) * Math.PI / 4.0) * 0.5 + 0.5;
        return new DifficultyInstance(getDifficulty(), dayTime, 0L, (float) moon);
    }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public DamageSources damageSources() { return damageSources; }

    /**
     * Always null in this stub, where Minecraft returns the loaded chunk, so unless a subclass
     * overrides this, block reads give air, setBlock returns false, getBlockEntity returns null
     * and getHeight gives the minimum build height.
     */
    public LevelChunk getChunkNow(int x, int z) { return null; }
    @Override public ChunkAccess getChunk(int x, int z) { return getChunkNow(x, z); }
    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        ChunkAccess chunk = getChunk(x >> 4, z >> 4);
        return chunk == null ? getMinBuildHeight() : chunk.getHeight(type, x & 15, z & 15) + 1;
    }
    /**
     * Always throws here, while Minecraft returns the biome at the position.
     */
    @Override public Holder<Biome> getBiome(BlockPos pos) { throw new UnsupportedOperationException("No biomes on " + this); }
    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos.getY()) && Math.abs(pos.getX()) < 30000000 && Math.abs(pos.getZ()) < 30000000;
    }
    @Override public BlockState getBlockState(BlockPos pos) {
        ChunkAccess chunk = isInWorldBounds(pos) ? getChunk(pos.getX() >> 4, pos.getZ() >> 4) : null;
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }
    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = isInWorldBounds(pos) ? getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) : null;
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int maxUpdateDepth) {
        ChunkAccess chunk = isInWorldBounds(pos) ? getChunk(pos.getX() >> 4, pos.getZ() >> 4) : null;
        if (chunk == null || chunk.setBlockState(pos, state, false) == null) return false;
        if ((flags & 1) != 0) updateNeighborsAt(pos, state.getBlock());
        return true;
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) neighborChanged(pos.relative(direction), block, pos);
    }
    protected void neighborChanged(BlockPos pos, Block source, BlockPos from) {}

    public List<Entity> getAllEntities() { return List.copyOf(entities); }
    public List<? extends Player> players() { return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList(); }
    public Player getPlayerByUUID(UUID id) { return players().stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null); }
    public Entity getEntity(UUID id) { return entities.stream().filter(e -> e.getUUID().equals(id)).findFirst().orElse(null); }
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity) || getEntity(entity.getUUID()) != null) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) found.add(e);
        return found;
    }
    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return getEntities(null, box, e -> type.isInstance(e) && filter.test(type.cast(e))).stream().map(type::cast).toList();
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public boolean hasNearbyAlivePlayer(double x, double y, double z, double range) {
        return players().stream().anyMatch(p -> !p.isSpectator() && p.isAlive() && p.distanceToSqr(x, y, z) < range * range);
    }
    /**
     * Only non-air blocks are checked here, each as a full cube, while Minecraft also tests block
     * shapes, the world border and colliding entities.
     */
    public boolean noCollision(Entity entity) {
        AABB box = entity.getBoundingBox();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7)))
            if (!getBlockState(pos).isAir()) return false;
        return true;
    }

    public Explosion explode(Entity source, DamageSource damage, ExplosionDamageCalculator calculator, Vec3 pos, float radius,
            boolean fire, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, damage, calculator, pos, radius, fire,
            interaction == ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP : Explosion.BlockInteraction.DESTROY);
        recordEffect("explosion radius " + radius, pos.x, pos.y, pos.z);
        explosion.explode();
        onExplosion(explosion);
        explosion.finalizeExplosion();
        return explosion;
    }
    protected void onExplosion(Explosion explosion) {}

    /**
     * Any non-air block counts as a full cube here and the context's block and fluid modes are
     * ignored, unlike Minecraft, which tests each block's shape.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo(), d = to.subtract(from);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double dx = sx == 0 ? Double.MAX_VALUE : sx / d.x, dy = sy == 0 ? Double.MAX_VALUE : sy / d.y, dz = sz == 0 ? Double.MAX_VALUE : sz / d.z;
        double tx = sx == 0 ? Double.MAX_VALUE : dx * (sx > 0 ? 1.0 - (from.x - x) : from.x - x);
        double ty = sy == 0 ? Double.MAX_VALUE : dy * (sy > 0 ? 1.0 - (from.y - y) : from.y - y);
        double tz = sz == 0 ? Double.MAX_VALUE : dz * (sz > 0 ? 1.0 - (from.z - z) : from.z - z);
        double t = 0.0;
        Direction face = facing(-d.x, -d.y, -d.z);
        while (t <= 1.0) {
            if (!getBlockState(pos.set(x, y, z)).isAir()) return new BlockHitResult(from.add(d.scale(t)), face, pos.immutable(), t == 0.0);
            if (tx <= ty && tx <= tz) { t = tx; tx += dx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty <= tz) { t = ty; ty += dy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tz; tz += dz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        return BlockHitResult.miss(to, facing(d.x, d.y, d.z), BlockPos.containing(to));
    }
    private static Direction facing(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x < 0 ? Direction.WEST : Direction.EAST;
        if (ay >= az) return y < 0 ? Direction.DOWN : Direction.UP;
        return z < 0 ? Direction.NORTH : Direction.SOUTH;
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        recordEffect("sound " + sound.getLocation(), x, y, z);
    }

    /** Explosions, particles and sounds are not shown: each is recorded as a line, oldest first. */
    public List<String> effects() { return effects; }
    protected void recordEffect(String effect, double x, double y, double z) {
        effects.add(String.format(java.util.Locale.ROOT, "%s at %.1f %.1f %.1f", effect, x, y, z));
    }

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.location() + "]"; }
}
