// Stand-in for the host (the game's start): the example. Loads the mod through the stand-in FML in the current folder.
package host;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        StandInLoader.load(Dist.DEDICATED_SERVER, Path.of("."));
        System.out.println("Registered under biosphereworlds:");
        BuiltInRegistries.REGISTRY.forEach(registry -> registry.keySet().stream()
                .filter(id -> id.getNamespace().equals("biosphereworlds"))
                .forEach(id -> System.out.println("  " + registry.key().location() + " " + id)));
        Object settings = Class.forName("mx.zendelix.biosphereworlds.config.SolarConfig").getMethod("snapshot").invoke(null);
        System.out.println("Solar settings: " + settings);
    }
}
