package mx.zendelix.biosphereworlds.worldgen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Deterministic assembly of the complete classic mineral palette.
 */
public final class MineralCatalog {
    private MineralCatalog() {}

    /**
     * Returns false for an empty list or a list where every weight is zero.
     */
    public static boolean hasSelectableMineral(List<SatelliteLayers.Mineral> candidates) {
        return candidates.stream().anyMatch(mineral -> mineral.weight() > 0);
    }

    /**
     * Builds the canonical palette: vanilla entries first, then sorted mod identifiers.
     *
     * @param vanilla vanilla minerals, kept in their given order
     * @param tagOres ore block identifiers found through tags
     * @param included manually included ore block identifiers
     * @param excluded block identifiers to leave out
     * @param modWeight weight given to every mod ore
     * @param modDensity density given to every mod ore
     */
    public static List<SatelliteLayers.Mineral> assemble(
            List<SatelliteLayers.Mineral> vanilla, Collection<String> tagOres,
            Collection<String> included, Collection<String> excluded,
            int modWeight, int modDensity) {
        // Exclusions also remove vanilla entries. If an id repeats, the first occurrence wins. A
        // mod id already present in vanilla keeps the vanilla weight and density.
        Set<String> excludedIds = new HashSet<>(excluded);
        List<SatelliteLayers.Mineral> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (SatelliteLayers.Mineral mineral : vanilla) {
            if (!excludedIds.contains(mineral.blockId()) && seen.add(mineral.blockId())) {
                result.add(mineral);
            }
        }
        // The TreeSet merges tag and manual ids and sorts them. Example: tags [b:ore, a:ore] plus
        // included [a:ore] give a:ore, b:ore once each.
        Set<String> modIds = new TreeSet<>();
        modIds.addAll(tagOres);
        modIds.addAll(included);
        for (String id : modIds) {
            if (!excludedIds.contains(id) && seen.add(id)) {
                result.add(new SatelliteLayers.Mineral(id, modWeight, modDensity));
            }
        }
        return List.copyOf(result);
    }
}
