// Stand-in for the host (FML): plain replacement, not the real class.
package net.neoforged.fml;

import java.util.List;
import java.util.Set;

public class ModList {
    private static ModList instance = new ModList(List.of());
    private static final Set<String> OPTIONAL_STAND_INS = Set.of("ae2", "create", "computercraft"); // API stand-ins on the class path
    private final List<ModContainer> mods;

    public ModList(List<ModContainer> mods) { this.mods = List.copyOf(mods); }

    public static ModList get() { return instance; }

    public static void set(ModList list) { instance = list; }

    public boolean isLoaded(String modId) { return OPTIONAL_STAND_INS.contains(modId) || mods.stream().anyMatch(m -> m.getModId().equals(modId)); }
}
