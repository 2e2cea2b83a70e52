// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.event.entity.living;

import com.mojang.datafixers.util.Either;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Unlike NeoForge's event, this offers no spawn type, difficulty or position.
 */
public class FinalizeSpawnEvent extends MobSpawnEvent implements ICancellableEvent {
    private final Either<BlockEntity, Entity> spawner;

    public FinalizeSpawnEvent(Mob mob, ServerLevelAccessor level, Either<BlockEntity, Entity> spawner) { super(mob, level); this.spawner = spawner; }

    public Either<BlockEntity, Entity> getSpawner() { return spawner; }
}
