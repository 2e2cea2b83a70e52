// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.storage;

import com.mojang.datafixers.DataFixer;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File dataFolder;
    private final HolderLookup.Provider registries;

    /**
     * The DataFixer is ignored, so stored data is never upgraded between versions as in Minecraft.
     */
    public DimensionDataStorage(File dataFolder, DataFixer fixer, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    private Path file(String name) { return dataFolder.toPath().resolve(name + ".dat"); }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        T data = null;
        Path file = file(name);
        if (Files.exists(file)) {
            try {
                CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
                data = factory.deserializer().apply(tag.getCompound("data"), registries);
            } catch (IOException | RuntimeException e) {
                System.err.println("Error loading saved data " + name + ": " + e);
            }
        }
        // Misses are not cached, so each later call checks the disk again, unlike Minecraft, which
        // caches the absence.
        if (data != null) cache.put(name, data);
        return data;
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    public void save() {
        cache.forEach((name, data) -> {
            if (data == null || !data.isDirty()) return;
            CompoundTag tag = new CompoundTag();
            tag.put("data", data.save(new CompoundTag(), registries));
            try {
                Files.createDirectories(dataFolder.toPath());
                NbtIo.writeCompressed(tag, file(name));
                data.setDirty(false);
            } catch (IOException e) {
                System.err.println("Could not save data " + name + ": " + e);
            }
        });
    }
}
