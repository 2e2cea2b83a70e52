// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import java.lang.reflect.Field;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Registries.ROOT_REGISTRY_NAME));
    public static final Registry<Block> BLOCK = registryOrCreate(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = registryOrCreate(Registries.ENTITY_TYPE);
    public static final Registry<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATOR = registryOrCreate(Registries.CHUNK_GENERATOR);
    public static final Registry<MapCodec<? extends BiomeSource>> BIOME_SOURCE = registryOrCreate(Registries.BIOME_SOURCE);
    public static final Registry<MapCodec<? extends DensityFunction>> DENSITY_FUNCTION_TYPE = registryOrCreate(Registries.DENSITY_FUNCTION_TYPE);
    public static final Registry<StructurePlacementType<?>> STRUCTURE_PLACEMENT = registryOrCreate(Registries.STRUCTURE_PLACEMENT);
    public static final Registry<Feature<?>> FEATURE = registryOrCreate(Registries.FEATURE);
    public static final Registry<WorldCarver<?>> CARVER = registryOrCreate(Registries.CARVER);

    static {
        bootstrap();
    }

    /**
     * Unlike the real class, which fills and freezes its registries in an explicit bootstrap, this
     * runs from static init, makes an empty registry for each ResourceKey field of Registries,
     * data-driven ones such as biomes included, and loads the block and entity-type classes only
     * if present.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bootstrap() {
        try {
            for (Field f : Registries.class.getFields()) if (f.get(null) instanceof ResourceKey<?> k) registryOrCreate((ResourceKey) k);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (String name : new String[] {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.entity.EntityType"}) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
            }
        }
    }

    private BuiltInRegistries() {}

    /**
     * Not in the real class: returns the registry already under the key's location, else creates,
     * registers and returns an empty one.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> registryOrCreate(ResourceKey<? extends Registry<T>> key) {
        Registry<?> existing = REGISTRY == null ? null : REGISTRY.get(key.location());
        if (existing != null) return (Registry<T>) existing;
        Registry<T> created = new MappedRegistry<>(key);
        Registry.register(REGISTRY, key.location(), created);
        return created;
    }
}
