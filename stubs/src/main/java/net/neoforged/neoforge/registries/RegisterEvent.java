// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) { this.registry = registry; }

    /** One event per registry known to the host: every built-in registry plus NeoForge's own. */
    public static List<RegisterEvent> forAllRegistries() {
        List<RegisterEvent> events = new ArrayList<>();
        for (Registry<?> registry : List.of(NeoForgeRegistries.ATTACHMENT_TYPES, NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS)) {
            if (BuiltInRegistries.REGISTRY.get(registry.key().location()) == null) events.add(new RegisterEvent(registry));
        }
        for (Registry<?> registry : new ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList())) events.add(new RegisterEvent(registry));
        return events;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registry.key(); }

    public Registry<?> getRegistry() { return registry; }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) { return key.equals(registry.key()) ? (Registry<T>) registry : null; }

    public <T> T register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        Registry<T> target = getRegistry(key);
        // NeoForge's register ignores a key for another registry and returns nothing; this stub
        // throws and returns the value.
        if (target == null) throw new IllegalArgumentException("RegisterEvent for " + registry.key() + " cannot register into " + key);
        return Registry.register(target, name, valueSupplier.get());
    }
}
