package mx.zendelix.biosphereworlds;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;

/** Loads the mod once per test JVM through the stand-in FML, as the host does at start. */
final class TestHost {
    static final Path RUN = Path.of("test-host");
    private static List<ModContainer> mods;

    private TestHost() {
    }

    static synchronized ModContainer mod() {
        if (mods == null && StandInLoader.dist() == null) {
            try {
                Files.createDirectories(RUN);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            mods = StandInLoader.load(Dist.DEDICATED_SERVER, RUN);
        }
        return mods.stream().filter(mod -> mod.getModId().equals(BiosphereWorlds.MODID)).findFirst().orElseThrow();
    }

    /** Reads one of the mod's config files from another folder, as the host reads an edited file. */
    static void readConfig(String fileName, Path folder) {
        ModConfig config = mod().getConfigs().stream().filter(c -> c.getFileName().equals(fileName)).findFirst().orElseThrow();
        StandInLoader.loadConfig(config, folder);
    }
}
