// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private DamageSource lastDamageSource;
    protected boolean sleeping, fallFlying;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.contains("Health")) health = tag.getFloat("Health"); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", health); }

    public float getMaxHealth() { return 20F; }
    public float getHealth() { return health; }
    public void setHealth(float value) { health = Math.clamp(value, 0F, getMaxHealth()); }
    public boolean isDeadOrDying() { return health <= 0F; }
    public DamageSource getLastDamageSource() { return lastDamageSource; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }
    @Override public boolean isPickable() { return !isRemoved(); }
    public boolean isSleeping() { return sleeping; }
    public void startSleeping(net.minecraft.core.BlockPos bed) { sleeping = true; }
    public void stopSleeping() { sleeping = false; }
    public boolean isFallFlying() { return fallFlying; }

    @Override public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || amount <= 0F) return false;
        lastDamageSource = source;
        // Armour, invulnerability ticks and events do not apply here, so the amount comes straight
        // off health.
        setHealth(health - amount);
        // Removes the entity at once, while the real entity first plays its death and is removed
        // some ticks later.
        if (isDeadOrDying()) remove(RemovalReason.KILLED);
        return true;
    }

    @Override public void tick() {
        super.tick();
        if (isOnFire() && tickCount % 20 == 0) hurt(damageSources().generic(), 1F);
    }
}
