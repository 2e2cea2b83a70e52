// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    private MobSpawnType spawnType;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    /**
     * Only stores the spawn type, while the real method also sets random left-handedness.
     */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData groupData) {
        this.spawnType = spawnType;
        return groupData;
    }
    public MobSpawnType getSpawnType() { return spawnType; }
}
