/*
 * Keeps a world's ClassicWorldSettings recipe as saved data wrapping a versioned NBT tag. When
 * storage holds nothing and the file is absent, load captures settings for a new world, validates
 * them, and stores them under "settings" with schema_version 1. It marks that data dirty so it
 * gets written. An existing world without a recipe gets null. Data is then checked for its
 * version, decoded, validated again, and returned as ClassicWorldSettings.Bound.
 */
package mx.zendelix.biosphereworlds.worldgen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public final class ClassicWorldData extends SavedData {
    public static final String ID = "biosphereworlds_classic";
    private static final int VERSION = 1;
    /**
     * Creation through the factory throws, so a recipe only comes into being through the explicit
     * path in load.
     */
    private static final Factory<ClassicWorldData> FACTORY = new Factory<>(() -> {
        throw new IllegalStateException("Classic recipe creation must be explicit");
    }, (tag, registries) -> new ClassicWorldData(tag));
    private final CompoundTag payload;

    private ClassicWorldData(CompoundTag payload) {
        // The copy keeps later changes to the caller's tag out of the payload.
        this.payload = payload.copy();
    }

    public static ClassicWorldSettings.Bound load(DimensionDataStorage storage, Path file, boolean newWorld,
            Supplier<ClassicWorldSettings> capture) {
        // Checked before get: if get returns null while the file exists, the read failed, and
        // throwing avoids overwriting that file with a fresh recipe.
        boolean missing = Files.notExists(file);
        ClassicWorldData data = storage.get(FACTORY, ID);
        if (data == null) {
            if (!missing) {
                throw new IllegalStateException("Cannot read classic world recipe: " + file);
            }
            if (!newWorld) return null;
            ClassicWorldSettings settings = capture.get();
            // Validating before encoding keeps invalid blocks from ever being saved.
            settings.validateBlocks();
            CompoundTag tag = new CompoundTag();
            tag.putInt("schema_version", VERSION);
            tag.put("settings", ClassicWorldSettings.CODEC.encodeStart(NbtOps.INSTANCE, settings).getOrThrow());
            data = new ClassicWorldData(tag);
            data.setDirty();
            storage.set(ID, data);
        }
        // Fresh data passes, since version 1 was just written. A stored schema_version of 2, or
        // none at all, is rejected.
        if (!data.payload.contains("schema_version", Tag.TAG_INT) || data.payload.getInt("schema_version") != VERSION)
            throw new IllegalArgumentException("Unsupported classic world recipe version in " + file);
        // Any decode or validation failure is rethrown with the file path attached.
        try {
            ClassicWorldSettings settings = ClassicWorldSettings.CODEC.parse(NbtOps.INSTANCE,
                    data.payload.get("settings")).getOrThrow();
            settings.validateBlocks();
            return new ClassicWorldSettings.Bound(settings);
        } catch (RuntimeException invalid) {
            throw new IllegalArgumentException("Invalid classic world recipe: " + file, invalid);
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // The passed tag is ignored, and a copy is returned so the saver cannot alter the payload.
        return payload.copy();
    }
}
