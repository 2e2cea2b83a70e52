// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) { this.baseDir = baseDir; }

    public LevelStorageAccess createAccess(String levelId) throws IOException {
        Path dir = baseDir.resolve(levelId);
        Files.createDirectories(dir);
        return new LevelStorageAccess(levelId, dir);
    }

    public class LevelStorageAccess implements AutoCloseable {
        private final String levelId;
        private final Path levelDirectory;

        LevelStorageAccess(String levelId, Path levelDirectory) { this.levelId = levelId; this.levelDirectory = levelDirectory; }

        public String getLevelId() { return levelId; }

        public Path getDimensionPath(ResourceKey<Level> dimension) {
            String ns = dimension.location().getNamespace(), path = dimension.location().getPath();
            if (ns.equals("minecraft")) {
                if (path.equals("overworld")) return levelDirectory;
                if (path.equals("the_nether")) return levelDirectory.resolve("DIM-1");
                if (path.equals("the_end")) return levelDirectory.resolve("DIM1");
            }
            return levelDirectory.resolve("dimensions").resolve(ns).resolve(path);
        }

        /**
         * Does nothing here, as no session lock is taken; Minecraft's access locks the level
         * folder and releases it on close.
         */
        @Override public void close() {}
    }
}
