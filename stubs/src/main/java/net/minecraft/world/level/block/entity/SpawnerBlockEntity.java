// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.util.Either;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    /**
     * Only getOwner is overridden here, while Minecraft's spawner also overrides broadcastEvent
     * and setNextSpawnData to send block events and block updates.
     */
    private final BaseSpawner spawner = new BaseSpawner() {
        @Override public Either<BlockEntity, Entity> getOwner() { return Either.left(SpawnerBlockEntity.this); }
    };

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public BaseSpawner getSpawner() { return spawner; }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { spawner.load(level, worldPosition, tag); }
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { spawner.save(tag); }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SpawnerBlockEntity entity) {
        if (level instanceof ServerLevel server) entity.spawner.serverTick(server, pos);
    }
}
