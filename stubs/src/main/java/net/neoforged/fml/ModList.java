// Stand-in for the host (FML): plain replacement, not the real class.
package net.neoforged.fml;

import java.util.List;

public class ModList {
    private static ModList instance = new ModList(List.of());
    private final List<ModContainer> mods;

    public ModList(List<ModContainer> mods) { this.mods = List.copyOf(mods); }

    public static ModList get() { return instance; }

    public static void set(ModList list) { instance = list; }

    public boolean isLoaded(String modId) { return mods.stream().anyMatch(m -> m.getModId().equals(modId)); }
}
