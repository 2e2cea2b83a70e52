// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.Event;

public abstract class MobSpawnEvent extends Event {
    private final Mob mob;
    private final ServerLevelAccessor level;

    protected MobSpawnEvent(Mob mob, ServerLevelAccessor level) { this.mob = mob; this.level = level; }

    public Mob getEntity() { return mob; }

    public ServerLevelAccessor getLevel() { return level; }

    /**
     * Unlike NeoForge's event, this has no result to set, so listeners cannot force or deny the
     * spawn.
     */
    public static class PositionCheck extends MobSpawnEvent {
        private final BaseSpawner spawner;

        public PositionCheck(Mob mob, ServerLevelAccessor level, BaseSpawner spawner) { super(mob, level); this.spawner = spawner; }

        public BaseSpawner getSpawner() { return spawner; }
    }
}
