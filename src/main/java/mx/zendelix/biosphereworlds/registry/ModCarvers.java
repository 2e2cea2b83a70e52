package mx.zendelix.biosphereworlds.registry;

import mx.zendelix.biosphereworlds.BiosphereWorlds;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The carver register; this version has no carver of its own. */
public final class ModCarvers {
    public static final DeferredRegister<WorldCarver<?>> CARVERS = DeferredRegister.create(Registries.CARVER, BiosphereWorlds.MODID);

    private ModCarvers() {
    }
}
