// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new ConcurrentHashMap<>();
    private final List<Holder.Reference<T>> byId = new CopyOnWriteArrayList<>();
    private final Map<T, Holder.Reference<T>> byValue = Collections.synchronizedMap(new IdentityHashMap<>());
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new ConcurrentHashMap<>();
    private final HolderLookup.RegistryLookup<T> lookup = new HolderLookup.RegistryLookup<>() {
        @Override public ResourceKey<? extends Registry<? extends T>> key() { return key; }
        @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return getHolder(k); }
        @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return getTag(tag); }
        @Override public Stream<Holder.Reference<T>> listElements() { return holders(); }
        @Override public Stream<HolderSet.Named<T>> listTags() { return tags.values().stream(); }
    };

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Unlike the real registry, there is no freezing and no duplicate-value check: registering a
     * value already held only repoints byValue to the new key, while the old key keeps its bound
     * holder.
     */
    @Override public synchronized Holder.Reference<T> register(ResourceKey<T> k, T value) {
        if (!k.isFor(key)) throw new IllegalArgumentException("Key " + k + " is not for registry " + key);
        Holder.Reference<T> ref = getOrCreateHolderOrThrow(k);
        if (ref.isBound()) throw new IllegalStateException("Duplicate registration for " + k);
        ref.bindValue(value);
        byValue.put(value, ref);
        byId.add(ref);
        return ref;
    }

    public Holder.Reference<T> getOrCreateHolderOrThrow(ResourceKey<T> k) { return byLocation.computeIfAbsent(k.location(), l -> new Holder.Reference<>(k)); }

    private Holder.Reference<T> bound(ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byLocation.get(id);
        return ref != null && ref.isBound() ? ref : null;
    }

    @Override public T get(ResourceLocation id) { Holder.Reference<T> ref = bound(id); return ref == null ? null : ref.value(); }
    @Override public T get(ResourceKey<T> k) { return k == null ? null : get(k.location()); }
    @Override public ResourceLocation getKey(T value) { Holder.Reference<T> ref = byValue.get(value); return ref == null ? null : ref.key().location(); }
    @Override public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    @Override public int size() { return byId.size(); }
    @Override public Set<ResourceLocation> keySet() { Set<ResourceLocation> s = new LinkedHashSet<>(); byId.forEach(r -> s.add(r.key().location())); return s; }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return Optional.ofNullable(k == null ? null : bound(k.location())); }
    @Override public Stream<Holder.Reference<T>> holders() { return byId.stream(); }
    @Override public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }
    @Override public HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) { return tags.computeIfAbsent(tag, HolderSet.Named::new); }

    /**
     * Takes any holder without the real class's checks, which throw for direct holders or ones
     * from outside this registry; here a non-Reference holder joins the tag's contents but gets no
     * tags bound.
     */
    @Override public synchronized void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        Map<Holder.Reference<T>, List<TagKey<T>>> perHolder = new IdentityHashMap<>();
        byLocation.values().forEach(r -> perHolder.put(r, new ArrayList<>()));
        tags.values().forEach(named -> named.bind(List.of()));
        newTags.forEach((tag, holders) -> {
            getOrCreateTag(tag).bind(holders);
            for (Holder<T> h : holders) if (h instanceof Holder.Reference<T> r) perHolder.computeIfAbsent(r, x -> new ArrayList<>()).add(tag);
        });
        perHolder.forEach(Holder.Reference::bindTags);
    }

    @Override public HolderLookup.RegistryLookup<T> asLookup() { return lookup; }
    @Override public Iterator<T> iterator() { return stream().iterator(); }
    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
