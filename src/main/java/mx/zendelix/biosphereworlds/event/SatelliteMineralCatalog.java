/*
 * Builds and caches the list of mineral candidates used for satellite ore-bearing stone.
 * candidates() calls rebuild() on first use. rebuild() reads the include, exclude, weight and
 * density settings and passes them with the block registry to resolve(). resolve() turns entries
 * and the stone-ore tag into block id sets, and MineralCatalog.assemble merges those sets with the
 * vanilla minerals. The result must contain a selectable mineral before it is cached in one
 * volatile field. onTagsUpdated clears that field under the same class lock, so the next call
 * rebuilds against the new tag contents.
 */
package mx.zendelix.biosphereworlds.event;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import mx.zendelix.biosphereworlds.BiosphereWorlds;
import mx.zendelix.biosphereworlds.config.SphereConfig;
import mx.zendelix.biosphereworlds.worldgen.MineralCatalog;
import mx.zendelix.biosphereworlds.worldgen.SatelliteLayers;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

/**
 * Candidate selector for satellite ore-bearing stone. Configured names and the ore-in-stone tag are resolved
 * against BuiltInRegistries on first use; the cached result is dropped on TagsUpdatedEvent.
 */
@EventBusSubscriber
public final class SatelliteMineralCatalog {
    /**
     * Tag c:ores_in_ground/stone; every resolve call adds its usable members to the tag-derived
     * ore set, so ores tagged this way are picked up without being listed in the settings.
     */
    private static final TagKey<Block> ORES_IN_STONE = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("c", "ores_in_ground/stone"));
    /**
     * Null means the next candidates() call must rebuild; volatile lets readers outside the lock
     * see either null or a fully assigned list.
     */
    private static volatile List<SatelliteLayers.Mineral> candidates;

    private SatelliteMineralCatalog() {
    }

    /**
     * Double-checked locking: an unlocked read serves the common case, and the second check inside
     * the lock lets only one thread rebuild while the others pick up its result. If rebuild
     * throws, the field stays null and the next call tries again.
     */
    public static List<SatelliteLayers.Mineral> candidates() {
        // Reading the field once into a local means the value returned is the one tested, even if
        // onTagsUpdated clears the field in between.
        List<SatelliteLayers.Mineral> current = candidates;
        if (current == null) {
            synchronized (SatelliteMineralCatalog.class) {
                current = candidates;
                if (current == null) {
                    candidates = current = rebuild();
                }
            }
        }
        return current;
    }

    @SubscribeEvent
    public static synchronized void onTagsUpdated(TagsUpdatedEvent event) {
        // Tag updates that don't ask for static data to be refreshed leave the cached list in
        // place.
        if (!event.shouldUpdateStaticData()) {
            return;
        }
        // The event only clears the cache and defers the work to the next candidates() call; being
        // synchronized on the class, it cannot interleave with the locked check-and-store in
        // candidates().
        candidates = null;
    }

    private static List<SatelliteLayers.Mineral> rebuild() {
        Resolved resolved = resolve(BuiltInRegistries.BLOCK,
                SphereConfig.SATELLITES_INCLUDED_ORES.get(),
                SphereConfig.SATELLITES_EXCLUDED_ORES.get(),
                SphereConfig.SATELLITES_MOD_ORE_WEIGHT.get(),
                SphereConfig.SATELLITES_MOD_ORE_DENSITY_PERMILLE.get());
        // Throws IllegalArgumentException when no positive-weight candidate survives, so a bad
        // configuration fails here instead of caching an empty list.
        List<SatelliteLayers.Mineral> rebuilt = resolved.requireSelectable("Classic Biospheres");
        BiosphereWorlds.LOGGER.info(
                "satellite minerals rebuilt: candidates={} excluded={} ignored={}",
                describe(rebuilt), resolved.excluded(), resolved.ignored());
        return rebuilt;
    }

    /**
     * Result of applying the exclusion/include syntax to a registry snapshot.
     * Callers decide whether to require a selectable mineral.
     */
    public record Resolved(List<SatelliteLayers.Mineral> candidates, Set<String> excluded, Set<String> ignored) {
        /**
         * Defensive copies: List.copyOf gives an immutable list, and the sets are copied into
         * LinkedHashSets before wrapping, so their order is kept and later changes to the caller's
         * sets don't show.
         */
        public Resolved {
            candidates = List.copyOf(candidates);
            excluded = Collections.unmodifiableSet(new LinkedHashSet<>(excluded));
            ignored = Collections.unmodifiableSet(new LinkedHashSet<>(ignored));
        }

        /**
         * The preset name is used only in the error message.
         */
        public List<SatelliteLayers.Mineral> requireSelectable(String preset) {
            if (!MineralCatalog.hasSelectableMineral(candidates)) {
                throw new IllegalArgumentException(preset
                        + " satellite mineral selection requires at least one positive-weight candidate after "
                        + "exclusions; check satellites_included_ores, satellites_excluded_ores and "
                        + "satellites_mod_ore_weight in the world's settings");
            }
            return candidates;
        }
    }

    /**
     * Resolves include and exclude entries (block ids or #tags) to concrete registry ids, recording invalid
     * entries as ignored. The default weight and base density for tagged and included ores are supplied by
     * the caller.
     */
    public static Resolved resolve(Registry<Block> registry, List<? extends String> includes,
            List<? extends String> excludes, int modWeight, int modDensity) {
        // LinkedHashSets drop duplicates and keep first-seen order, so a repeated entry or a block
        // reached through two tags is recorded once. Ignored entries come out in the order
        // excludes, includes, then the stone tag.
        Set<String> ignored = new LinkedHashSet<>();
        Set<String> excluded = new LinkedHashSet<>();
        for (String entry : excludes) {
            resolve(entry, registry, excluded, ignored);
        }
        Set<String> included = new LinkedHashSet<>();
        for (String entry : includes) {
            resolve(entry, registry, included, ignored);
        }
        Set<String> tagOres = new LinkedHashSet<>();
        addTag(ORES_IN_STONE, registry, tagOres, ignored);
        // The resolved exclude set is returned as well as passed to assemble, so the rebuild log
        // can report what was excluded.
        return new Resolved(MineralCatalog.assemble(SatelliteLayers.VANILLA_MINERALS, tagOres, included,
                excluded, modWeight, modDensity), excluded, ignored);
    }

    private static void resolve(String rawEntry, Registry<Block> registry, Set<String> destination,
            Set<String> ignored) {
        // A null or whitespace-only entry is recorded as "<blank>"; because the set drops
        // duplicates, several blank entries show up once.
        String entry = rawEntry == null ? "" : rawEntry.trim();
        if (entry.isEmpty()) {
            ignored.add("<blank>");
            return;
        }
        // A leading '#' marks a tag: "#c:ores" parses "c:ores" and adds every usable member of
        // that tag.
        if (entry.startsWith("#")) {
            ResourceLocation tagId = ResourceLocation.tryParse(entry.substring(1));
            if (tagId == null) {
                ignored.add(entry + " (invalid tag id)");
                return;
            }
            addTag(TagKey.create(Registries.BLOCK, tagId), registry, destination, ignored);
            return;
        }
        // tryParse returns null on bad syntax instead of throwing; an id without a namespace such
        // as "stone" parses as minecraft:stone.
        ResourceLocation blockId = ResourceLocation.tryParse(entry);
        if (blockId == null) {
            ignored.add(entry + " (invalid block id)");
            return;
        }
        // The block registry is defaulted, so an unknown id yields air rather than null; both
        // cases are treated as missing.
        Block block = registry.get(blockId);
        if (block == null || block == Blocks.AIR || !isUsable(block)) {
            ignored.add(entry + " (missing or unusable block)");
            return;
        }
        // The parsed id is stored in full, so "stone" and "minecraft:stone" collapse to the same
        // entry.
        destination.add(blockId.toString());
    }

    private static void addTag(TagKey<Block> tag, Registry<Block> registry, Set<String> destination,
            Set<String> ignored) {
        Optional<HolderSet.Named<Block>> holders = registry.getTag(tag);
        // A tag that is absent and one that exists with no members produce the same ignored entry.
        if (holders.isEmpty() || holders.get().size() == 0) {
            ignored.add("#" + tag.location() + " (missing or empty tag)");
            return;
        }
        for (Holder<Block> holder : holders.get()) {
            Block block = holder.value();
            ResourceLocation id = registry.getKey(block);
            if (block == Blocks.AIR || id == null || !isUsable(block)) {
                // When the block has no key, the message reads "null (missing or unusable block)".
                ignored.add(id + " (missing or unusable block)");
                continue;
            }
            destination.add(id.toString());
        }
    }

    /**
     * For example, a chest fails because it has a block entity and water fails because of its
     * fluid; isAir also rejects air variants other than Blocks.AIR.
     */
    private static boolean isUsable(Block block) {
        // Only solid, occluding blocks without block entities or fluids qualify.
        BlockState state = block.defaultBlockState();
        return !state.isAir()
                && !state.hasBlockEntity()
                && state.getFluidState().isEmpty()
                && state.canOcclude();
    }

    /**
     * Produces text like "[minecraft:coal_ore(weight=10, density=5), ...]"; checking for a length
     * above 1 puts a separator before every entry except the first.
     */
    private static String describe(List<SatelliteLayers.Mineral> minerals) {
        StringBuilder message = new StringBuilder("[");
        for (SatelliteLayers.Mineral mineral : minerals) {
            if (message.length() > 1) {
                message.append(", ");
            }
            message.append(mineral.blockId())
                    .append("(weight=").append(mineral.weight())
                    .append(", density=").append(mineral.densityPermille()).append(')');
        }
        return message.append(']').toString();
    }
}
