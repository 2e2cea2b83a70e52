/*
 * Registers SphereSnowFeature as feature type sphere_snow under the mod id; the constructor runs
 * as the supplier when the register fires.
 */
package mx.zendelix.biosphereworlds.registry;

import mx.zendelix.biosphereworlds.BiosphereWorlds;
import mx.zendelix.biosphereworlds.feature.SphereSnowFeature;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModFeature {
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.FEATURE, BiosphereWorlds.MODID);
    public static final DeferredHolder<Feature<?>, SphereSnowFeature> SPHERE_SNOW = FEATURES.register("sphere_snow", SphereSnowFeature::new);

    private ModFeature() {
    }
}
