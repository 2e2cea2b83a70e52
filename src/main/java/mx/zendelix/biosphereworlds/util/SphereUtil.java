package mx.zendelix.biosphereworlds.util;

import mx.zendelix.biosphereworlds.config.SphereConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class SphereUtil {
    public static boolean isSphereBlock(BlockState state) {
        // Each id is parsed again on every call, and a malformed id throws. An id with no
        // registered block matches nothing, not air.
        for (String blockId : SphereConfig.SPHERE_BLOCK.get()) {
            if (BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(blockId)).filter(state::is).isPresent()) {
                return true;
            }
        }
        return false;
    }
}
