// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    public ResourceLocation getId() { return key.location(); }

    void bind(T value) { this.value = value; }

    @Override
    public T get() {
        // Unlike NeoForge, there is no registry lookup: only values bound by DeferredRegister are
        // returned.
        if (value == null) throw new IllegalStateException("Registry object not present: " + key.location());
        return value;
    }
}
