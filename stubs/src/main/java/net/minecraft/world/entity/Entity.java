// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    public enum RemovalReason { KILLED, DISCARDED, CHANGED_DIMENSION }

    private final EntityType<?> type;
    private Level level;
    private final int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private AABB bb;
    private RemovalReason removalReason;
    private boolean noGravity, silent;
    private int remainingFireTicks;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundTag persistentData;
    protected final SynchedEntityData entityData;
    public int tickCount;
    public float fallDistance;
    public boolean noPhysics;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public SynchedEntityData getEntityData() { return entityData; }
    public CompoundTag getPersistentData() { return persistentData == null ? persistentData = new CompoundTag() : persistentData; }
    public DamageSources damageSources() { return level.damageSources(); }

    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) remainingFireTicks--;
        // Moves the entity by its motion on every tick, while the real base tick does not move it
        // and leaves movement to subclasses.
        if (!noPhysics && deltaMovement.lengthSqr() > 0) setPos(position.add(deltaMovement));
    }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = type.getWidth() / 2F;
        bb = new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
        for (Entity passenger : passengers) passenger.setPos(x, y + type.getHeight(), z);
    }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setYRot(yRot); setXRot(xRot); setPos(x, y, z); }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    /**
     * Wraps the value by a remainder, while the real setter stores any finite value unchanged and
     * ignores non-finite ones.
     */
    public void setYRot(float yRot) { this.yRot = yRot % 360F; }
    /**
     * Clamps pitch to -90..90, which the real setter does not do.
     */
    public void setXRot(float xRot) { this.xRot = Math.clamp(xRot, -90F, 90F); }
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) { moveTo(x, y, z, yRot, xRot); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public AABB getBoundingBox() { return bb; }
    public AABB getBoundingBoxForCulling() { return getBoundingBox(); }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return type.getEyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }
    /**
     * Raises small boxes to size 1 and has no view scale, while the real check only replaces a NaN
     * size with 1 and multiplies by the view scale.
     */
    public boolean shouldRenderAtSqrDistance(double distance) {
        double range = Math.max(1.0, bb.getSize()) * 64.0;
        return distance < range * range;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = position.x - x, dy = position.y - y, dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean isPickable() { return false; }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) { if (removalReason == null) { removalReason = reason; stopRiding(); } }
    public void discard() { remove(RemovalReason.DISCARDED); }

    public boolean fireImmune() { return type.fireImmune(); }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20F)); }
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }
    public void setNoGravity(boolean value) { noGravity = value; }
    public boolean isNoGravity() { return noGravity; }
    public void setSilent(boolean value) { silent = value; }
    public boolean isSilent() { return silent; }

    public Entity getVehicle() { return vehicle; }
    public Entity getRootVehicle() { Entity root = this; while (root.vehicle != null) root = root.vehicle; return root; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public boolean isPassenger() { return vehicle != null; }
    /**
     * Skips the real checks, such as canRide and the vehicle's canAddPassenger.
     */
    public boolean startRiding(Entity target) {
        if (target == this || target.getRootVehicle() == this) return false;
        stopRiding();
        vehicle = target;
        target.passengers.add(this);
        target.setPos(target.position());
        return true;
    }
    public void stopRiding() { if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; } }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes the position as X, Y and Z doubles and the UUID as a string, unlike the real Pos
        // list and int-array UUID.
        tag.putDouble("X", position.x); tag.putDouble("Y", position.y); tag.putDouble("Z", position.z);
        tag.putString("UUID", uuid.toString());
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }
    public void load(CompoundTag tag) {
        if (tag.contains("X")) setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        if (tag.contains("UUID")) uuid = UUID.fromString(tag.getString("UUID"));
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    @Override public String toString() { return getClass().getSimpleName() + "[" + type + ", " + position + "]"; }
}
