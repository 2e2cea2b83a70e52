// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level;

import com.mojang.datafixers.util.Either;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

public abstract class BaseSpawner {
    private int spawnDelay = 20;
    private CompoundTag spawnData = new CompoundTag();
    private int minSpawnDelay = 200, maxSpawnDelay = 800, spawnCount = 4, maxNearbyEntities = 6, requiredPlayerRange = 16, spawnRange = 4;

    public Either<BlockEntity, Entity> getOwner() { return null; }

    public void serverTick(ServerLevel level, BlockPos pos) {
        if (!level.hasNearbyAlivePlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, requiredPlayerRange)) return;
        if (spawnDelay == -1) delay(level);
        if (spawnDelay > 0) { spawnDelay--; return; }
        EntityType<?> type = EntityType.byString(spawnData.getCompound("entity").getString("id")).orElse(null);
        if (type == null) { delay(level); return; }
        boolean spawned = false;
        for (int i = 0; i < spawnCount; i++) {
            Entity entity = EntityType.create(spawnData.getCompound("entity"), level).orElse(null);
            if (entity == null) break;
            AABB area = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1).inflate(spawnRange);
            // Reaching the cap only ends the loop here, and the delay resets only if something
            // spawned, while Minecraft resets the delay on reaching the cap.
            if (level.getEntitiesOfClass(entity.getClass(), area, e -> e.getType() == type).size() >= maxNearbyEntities) break;
            double x = pos.getX() + (level.random.nextDouble() - level.random.nextDouble()) * spawnRange + 0.5;
            double y = pos.getY() + level.random.nextInt(3) - 1;
            double z = pos.getZ() + (level.random.nextDouble() - level.random.nextDouble()) * spawnRange + 0.5;
            entity.moveTo(x, y, z, level.random.nextFloat() * 360.0F, 0.0F);
            if (entity instanceof Mob mob) {
                // The event's result is ignored here, so a handler cannot allow or deny the
                // position, unlike NeoForge.
                NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(mob, level, this));
                if (!level.noCollision(mob)) continue;
                if (NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, getOwner())).isCanceled()) continue;
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.SPAWNER, null);
            } else if (!level.noCollision(entity)) continue;
            spawned |= level.addFreshEntity(entity);
        }
        if (spawned) delay(level);
    }

    private void delay(ServerLevel level) {
        spawnDelay = maxSpawnDelay <= minSpawnDelay ? minSpawnDelay : minSpawnDelay + level.random.nextInt(maxSpawnDelay - minSpawnDelay);
    }

    public void load(Level level, BlockPos pos, CompoundTag tag) {
        spawnDelay = tag.getShort("Delay");
        if (tag.contains("SpawnData")) spawnData = tag.getCompound("SpawnData").copy();
        if (tag.contains("MinSpawnDelay")) {
            minSpawnDelay = tag.getShort("MinSpawnDelay");
            maxSpawnDelay = tag.getShort("MaxSpawnDelay");
            spawnCount = tag.getShort("SpawnCount");
        }
        if (tag.contains("MaxNearbyEntities")) {
            maxNearbyEntities = tag.getShort("MaxNearbyEntities");
            requiredPlayerRange = tag.getShort("RequiredPlayerRange");
        }
        if (tag.contains("SpawnRange")) spawnRange = tag.getShort("SpawnRange");
    }

    public CompoundTag save(CompoundTag tag) {
        tag.putShort("Delay", (short) spawnDelay);
        tag.putShort("MinSpawnDelay", (short) minSpawnDelay);
        tag.putShort("MaxSpawnDelay", (short) maxSpawnDelay);
        tag.putShort("SpawnCount", (short) spawnCount);
        tag.putShort("MaxNearbyEntities", (short) maxNearbyEntities);
        tag.putShort("RequiredPlayerRange", (short) requiredPlayerRange);
        tag.putShort("SpawnRange", (short) spawnRange);
        tag.put("SpawnData", spawnData.copy());
        return tag;
    }
}
