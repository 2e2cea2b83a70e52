// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.registries;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registeredOnBus;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey; this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        // Here adding stops once the register is on a bus; NeoForge allows entries until
        // RegisterEvent has fired.
        if (registeredOnBus) throw new IllegalStateException("Cannot add entries after the register was added to a bus");
        DeferredHolder<T, I> holder = DeferredHolder.create(registryKey, ResourceLocation.fromNamespaceAndPath(namespace, name));
        if (entries.keySet().stream().anyMatch(h -> h.getId().equals(holder.getId()))) throw new IllegalArgumentException("Duplicate registration " + name);
        entries.put(holder, supplier);
        return holder;
    }

    public void register(IEventBus bus) {
        if (registeredOnBus) throw new IllegalStateException("DeferredRegister already registered on a bus");
        registeredOnBus = true;
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        entries.forEach((holder, supplier) -> ((DeferredHolder<T, T>) holder).bind(event.register(registryKey, holder.getId(), supplier::get)));
    }
}
