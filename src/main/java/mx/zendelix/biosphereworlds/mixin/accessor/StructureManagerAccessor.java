/*
 * Exposes StructureManager's private "level" field through a generated getter, so outside code can
 * read it.
 */
package mx.zendelix.biosphereworlds.mixin.accessor;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(StructureManager.class)
public interface StructureManagerAccessor {
    @Accessor("level")
    LevelAccessor biosphereworlds$getLevel();
}
