// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.data.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface BootstrapContext<T> {
    Holder<T> register(ResourceKey<T> key, T value);

    <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> registry);

    /**
     * Not in the real interface: a process-wide map filled only by remember, which holderCodec
     * reads instead of any registry lookup.
     */
    Map<ResourceKey<?>, Holder<?>> BOUND = new ConcurrentHashMap<>();

    static <T> Holder<T> remember(ResourceKey<T> key, Holder<T> holder) {
        BOUND.put(key, holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    static <T> Codec<Holder<T>> holderCodec(ResourceKey<? extends Registry<T>> registry, Codec<T> direct) {
        Codec<Holder<T>> byId = ResourceLocation.CODEC.comapFlatMap(id -> {
            Holder<?> holder = BOUND.get(ResourceKey.create(registry, id));
            return holder == null ? DataResult.error(() -> "Unknown " + registry + " entry: " + id) : DataResult.success((Holder<T>) holder);
        }, holder -> BOUND.entrySet().stream().filter(e -> e.getValue() == holder).map(e -> e.getKey().location()).findFirst()
                .orElseThrow(() -> new IllegalStateException("Unregistered holder " + holder)));
        Codec<Holder<T>> inline = direct.xmap(Holder::direct, Holder::value);
        return Codec.of((ops, input) -> ops.getStringValue(input).isSuccess() ? byId.read(ops, input) : inline.read(ops, input),
                (ops, holder) -> BOUND.containsValue(holder) ? byId.write(ops, holder) : inline.write(ops, holder));
    }
}
