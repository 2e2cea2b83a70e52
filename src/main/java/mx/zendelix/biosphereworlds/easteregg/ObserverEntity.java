/*
 * Defines a non-saved, unsummonable entity that hovers along a path computed by ObserverRules and
 * can pulse a beam and flash a warning. The server configures it once. On each tick it follows the
 * rule path, or follows a watcher in the flyby and attack modes, and it limits each step. It holds
 * still when the path or witnesses block it and retreats once a witness approaches or a hold lasts
 * 60 ticks. Start tick, seed, mode, index, count, duration and the beam and warning timings are
 * synced entity data, so the client computes the same age, brightness and beam, while its position
 * arrives through lerpTo interpolation.
 */
package mx.zendelix.biosphereworlds.easteregg;

import java.util.UUID;

import mx.zendelix.biosphereworlds.BiosphereWorlds;
import mx.zendelix.biosphereworlds.config.EasterEggConfig;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Client/server entity that follows {@link ObserverRules}. */
public final class ObserverEntity extends Entity {
    public static final DeferredRegister<EntityType<?>> TYPES =
        DeferredRegister.create(Registries.ENTITY_TYPE, BiosphereWorlds.MODID);

    /**
     * noSave together with the empty save hooks at the end of the class means an observer is never
     * written to disk.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ObserverEntity>> TYPE =
        TYPES.register("observer", () -> EntityType.Builder.<ObserverEntity>of(ObserverEntity::new, MobCategory.MISC)
            .sized(1.2F, 1.2F).noSave().noSummon().fireImmune().clientTrackingRange(64).updateInterval(2)
            .build("biosphereworlds:observer"));

    /**
     * START holds the game time at configuration; age() is derived from it, so client and server
     * agree on age without a ticking counter.
     */
    private static final EntityDataAccessor<Long> START =
        SynchedEntityData.defineId(ObserverEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Long> SEED =
        SynchedEntityData.defineId(ObserverEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Integer> DURATION =
        SynchedEntityData.defineId(ObserverEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> INDEX =
        SynchedEntityData.defineId(ObserverEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> COUNT =
        SynchedEntityData.defineId(ObserverEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> MODE =
        SynchedEntityData.defineId(ObserverEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> HOSTILE =
        SynchedEntityData.defineId(ObserverEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * WARNING and PULSE are age thresholds in which -1 means off, because age() is never below 0.
     */
    private static final EntityDataAccessor<Integer> WARNING =
        SynchedEntityData.defineId(ObserverEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> PULSE =
        SynchedEntityData.defineId(ObserverEntity.class, EntityDataSerializers.INT);
    /**
     * The beam end is stored relative to the entity's position at the moment it was pulsed.
     */
    private static final EntityDataAccessor<Float> BEAM_X =
        SynchedEntityData.defineId(ObserverEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> BEAM_Y =
        SynchedEntityData.defineId(ObserverEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> BEAM_Z =
        SynchedEntityData.defineId(ObserverEntity.class, EntityDataSerializers.FLOAT);

    /**
     * origin and heading define the local frame that ObserverRules offsets are rotated into; owner
     * is the watcher's UUID, used to follow that player in the flyby and attack modes.
     */
    private Vec3 origin = Vec3.ZERO;
    private double heading;
    private UUID owner;
    private boolean interior;
    /**
     * Age at which the current hold began; Integer.MIN_VALUE marks that no hold is running.
     */
    private int blockedAt = Integer.MIN_VALUE;
    /**
     * Set once a retreat starts and never cleared; while it is non-null, the target moves away
     * from it along retreatDirection, a unit vector.
     */
    private Vec3 retreatOrigin;
    private Vec3 retreatDirection;
    private Vec3 interpolationTarget = Vec3.ZERO;
    private int interpolationSteps;

    public ObserverEntity(EntityType<? extends ObserverEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setSilent(true);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(START, 0L);
        builder.define(SEED, 0L);
        builder.define(DURATION, 0);
        builder.define(INDEX, 0);
        builder.define(COUNT, 1);
        builder.define(MODE, ObserverRules.Mode.FORMATION.ordinal());
        builder.define(HOSTILE, false);
        builder.define(WARNING, -1);
        builder.define(PULSE, -1);
        builder.define(BEAM_X, 0.0F);
        builder.define(BEAM_Y, 0.0F);
        builder.define(BEAM_Z, 0.0F);
    }

    public void configure(Vec3 center, double angle, long seed, int index, int count, int duration) {
        origin = center;
        heading = angle;
        entityData.set(START, level().getGameTime());
        entityData.set(SEED, seed);
        entityData.set(DURATION, duration);
        entityData.set(INDEX, index);
        entityData.set(COUNT, count);
        setPos(positionAt(0));
    }

    /**
     * Mode, owner and interior are set before delegating, because the delegate places the entity
     * with positionAt(0), which reads them.
     */
    public void configure(Vec3 center, double angle, long seed, int index, int count, int duration, UUID owner,
        ObserverRules.Mode mode, boolean interior) {
        entityData.set(MODE, mode.ordinal());
        this.owner = owner;
        this.interior = interior;
        configure(center, angle, seed, index, count, duration);
    }

    public int age() { return (int) (level().getGameTime() - entityData.get(START)); }
    public int duration() { return entityData.get(DURATION); }
    public long encounterSeed() { return entityData.get(SEED); }
    public ObserverRules.Mode mode() { return ObserverRules.Mode.values()[entityData.get(MODE)]; }
    public boolean interior() { return interior; }

    public void observe(UUID watcher) { owner = watcher; }
    public void hostile(boolean aggressive) { entityData.set(HOSTILE, aggressive); }
    public boolean hostile() { return entityData.get(HOSTILE); }
    public boolean warning() { return age() < entityData.get(WARNING); }
    public void warnUntil(int tick) { entityData.set(WARNING, tick); }
    /**
     * Only ever extends the lifetime; a tick earlier than the current duration is ignored.
     */
    public void lingerUntil(int tick) { if (duration() < tick) entityData.set(DURATION, tick); }
    public void clearBeam() { entityData.set(PULSE, -1); }

    /**
     * Returns the beam vector while within 10 ticks of the last pulse and zero otherwise;
     * clearBeam ends the beam by resetting PULSE to -1.
     */
    public Vec3 beam(float partialTick) {
        return age() + partialTick < entityData.get(PULSE)
            ? new Vec3(entityData.get(BEAM_X), entityData.get(BEAM_Y), entityData.get(BEAM_Z))
            : Vec3.ZERO;
    }

    public void pulse(Vec3 target) {
        Vec3 relative = target.subtract(position());
        entityData.set(BEAM_X, (float) relative.x);
        entityData.set(BEAM_Y, (float) relative.y);
        entityData.set(BEAM_Z, (float) relative.z);
        entityData.set(PULSE, age() + 10);
    }

    public float brightness(float partialTick) {
        double age = age() + partialTick;
        // Fades in over the first 20 ticks and out over the last 30: with duration 200, age 10
        // gives 0.5 and age 185 gives 15/30 = 0.5. During a warning, the rule value is replaced by
        // a flash that alternates between 1.0 and 0.2 every 4 ticks.
        float envelope = (float) Math.clamp(Math.min(age / 20.0, (duration() - age) / 30.0), 0.0, 1.0);
        float value = ObserverRules.brightness(mode(), age, entityData.get(INDEX), encounterSeed());
        if (warning()) value = ((int) age / 4) % 2 == 0 ? 1.0F : 0.2F;
        return envelope * value;
    }

    public Vec3 positionAt(int age) {
        ObserverRules.Offset offset = ObserverRules.offset(mode(), entityData.get(INDEX), entityData.get(COUNT),
            age, duration(), encounterSeed(), interior);
        // When hostile, members of a group larger than one spread over a half circle, except in
        // flyby and attack. The angle is π·index/(count−1), so with count 3, index 0 shifts +6
        // along x, index 1 rises 4, and index 2 shifts −6.
        if (hostile() && entityData.get(COUNT) > 1 && mode() != ObserverRules.Mode.FLYBY
            && mode() != ObserverRules.Mode.ATTACK) {
            double angle = Math.PI * entityData.get(INDEX) / Math.max(1, entityData.get(COUNT) - 1);
            offset = new ObserverRules.Offset(offset.x() * 0.75 + Math.cos(angle) * 6.0,
                offset.y() + Math.sin(angle) * 4.0, offset.z() * 0.75);
        }
        if (hostile()) offset = new ObserverRules.Offset(offset.x() + Math.sin(age * 0.07) * 18.0,
            offset.y() + Math.cos(age * 0.09) * 5.0, offset.z());
        // The local offset is rotated about the vertical axis by heading; at heading π/2, a local
        // (1, 0, 0) ends up at (0, 0, 1) from origin.
        double sin = Math.sin(heading);
        double cos = Math.cos(heading);
        return origin.add(offset.x() * cos - offset.z() * sin, offset.y(), offset.x() * sin + offset.z() * cos);
    }

    @Override public void tick() {
        if (level() instanceof ServerLevel level) {
            // The entity is removed outside applicable levels, when the feature is disabled,
            // without a positive duration, or once age reaches duration.
            if (!ObserverEvents.applies(level) || !EasterEggConfig.ENABLED.get() || duration() <= 0
                || age() >= duration()) { discard(); return; }
            super.tick();
            if (!ObserverEvents.clearOfWitnesses(level, position(), position(), interior)) { discard(); return; }
            Vec3 target = positionAt(age());
            Player watcher = owner == null ? null : level.getPlayerByUUID(owner);
            if (watcher != null && (mode() == ObserverRules.Mode.FLYBY || mode() == ObserverRules.Mode.ATTACK)) {
                // In flyby and attack, the rule offset from origin is reapplied around the online
                // watcher's eyes, so the path travels with that player.
                target = watcher.getEyePosition().add(target.subtract(origin));
            }
            ServerPlayer approaching = ObserverEvents.approachingWitness(level, position(), interior);
            // An approaching witness starts a retreat at most once. blockedAt is set 60 ticks
            // back, so the retreat distance starts at 0 and grows 0.8 per tick, and the remaining
            // life is cut to at most 40 ticks. Example: at age 100, blockedAt becomes 40, and at
            // age 110 the target lies 8 blocks out.
            if (approaching != null && retreatOrigin == null) {
                retreatOrigin = position();
                retreatDirection = position().subtract(approaching.getEyePosition()).normalize();
                blockedAt = age() - 60;
                entityData.set(DURATION, Math.min(duration(), age() + 40));
            }
            if (retreatOrigin != null) {
                target = retreatOrigin.add(retreatDirection.scale(Math.max(0, age() - blockedAt - 60) * 0.8));
            }
            Vec3 step = target.subtract(position());
            double maximum = mode() == ObserverRules.Mode.FLYBY ? 2.0 : 1.5;
            // Each tick moves at most 2.0 in flyby and 1.5 otherwise, so distant targets are
            // reached over several ticks.
            if (step.length() > maximum) target = position().add(step.normalize().scale(maximum));
            if (!ObserverEvents.freePath(level, position(), target, interior)
                || !ObserverEvents.clearOfWitnesses(level, position(), target, interior)) {
                // A blocked step keeps the entity still. After 60 blocked ticks without a retreat,
                // it retreats away from the watcher, or toward origin when there is no watcher,
                // and straight up if that direction is nearly zero.
                if (blockedAt == Integer.MIN_VALUE) blockedAt = age();
                if (age() - blockedAt >= 60 && retreatOrigin == null) {
                    retreatOrigin = position();
                    Vec3 direction = watcher == null ? origin.subtract(position()) : position().subtract(watcher.getEyePosition());
                    retreatDirection = direction.lengthSqr() < 0.01 ? new Vec3(0.0, 1.0, 0.0) : direction.normalize();
                }
                setDeltaMovement(Vec3.ZERO);
                return;
            }
            // A free path ends a hold that did not become a retreat, so a later block holds anew.
            if (retreatOrigin == null) blockedAt = Integer.MIN_VALUE;
            setDeltaMovement(target.subtract(position()));
            setPos(target);
        } else {
            super.tick();
            if (interpolationSteps > 0) {
                // Each client tick covers 1/steps of the remaining distance: with 3 steps it moves
                // a third, then half the rest, then lands on the target.
                setPos(position().lerp(interpolationTarget, 1.0 / interpolationSteps));
                --interpolationSteps;
            }
        }
    }

    @Override public boolean hurt(DamageSource source, float amount) {
        // Damage provokes only on the server, through ObserverEvents.provoke; the client reports
        // no hit.
        return level() instanceof ServerLevel level && ObserverEvents.provoke(level, this, source);
    }

    @Override public void lerpTo(double x, double y, double z, float yaw, float pitch, int steps) {
        interpolationTarget = new Vec3(x, y, z);
        interpolationSteps = Math.max(1, steps);
    }

    @Override public boolean isPickable() { return true; }

    @Override public AABB getBoundingBoxForCulling() {
        // The culling box is stretched along the beam and padded by 3, so the beam is still drawn
        // when the body is off screen.
        return getBoundingBox().expandTowards(beam(0)).inflate(3.0);
    }

    /**
     * 1,048,576 is 1024 squared, so the entity renders up to 1024 blocks away.
     */
    @Override public boolean shouldRenderAtSqrDistance(double distance) { return distance < 1_048_576.0; }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
