// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(Entity owner) { this.owner = owner; this.ownerId = owner == null ? null : owner.getUUID(); }
    public Entity getOwner() {
        if (owner == null && ownerId != null && level() != null) owner = level().getEntity(ownerId);
        return owner;
    }

    /**
     * The inaccuracy argument is ignored here, so the motion is exact, while Minecraft adds a
     * random spread scaled by it.
     */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        setDeltaMovement(new Vec3(x, y, z).normalize().scale(velocity));
    }

    @Override public void tick() {
        Vec3 from = position(), to = from.add(getDeltaMovement());
        if (level().getChunkNow((int) Math.floor(to.x) >> 4, (int) Math.floor(to.z) >> 4) == null) { discard(); return; } // leaves the loaded chunks
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = hit.getType() == HitResult.Type.MISS ? to : hit.getLocation();
        for (Entity entity : level().getEntities(this, getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0),
                e -> e != getOwner() && e.isAlive() && e.isPickable())) {
            var point = entity.getBoundingBox().inflate(0.3).clip(from, end);
            if (point.isPresent() && (hit.getType() != HitResult.Type.ENTITY || point.get().distanceToSqr(from) < hit.getLocation().distanceToSqr(from)))
                hit = new EntityHitResult(entity, point.get());
        }
        if (hit.getType() != HitResult.Type.MISS && !NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) onHit(hit);
        if (!isRemoved()) super.tick();
    }

    /**
     * Any hit here damages a struck entity by 1 and discards the projectile, unlike Minecraft,
     * whose base class only hands entity and block hits to subclass handlers.
     */
    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult entityHit) entityHit.getEntity().hurt(damageSources().thrown(this, getOwner()), 1.0F);
        discard();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.contains("Owner")) ownerId = UUID.fromString(tag.getString("Owner")); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { if (ownerId != null) tag.putString("Owner", ownerId.toString()); }
}
