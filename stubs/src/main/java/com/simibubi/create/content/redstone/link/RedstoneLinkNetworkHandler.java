// Stand-in for Create (optional mod reached by reflection): plain replacement, not the real class.
package com.simibubi.create.content.redstone.link;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.world.level.LevelAccessor;

public class RedstoneLinkNetworkHandler {
    private final Map<LevelAccessor, Set<IRedstoneLinkable>> links = new WeakHashMap<>();

    public void addToNetwork(LevelAccessor level, IRedstoneLinkable actor) { links.computeIfAbsent(level, l -> new LinkedHashSet<>()).add(actor); }

    public Set<IRedstoneLinkable> getNetworkOf(LevelAccessor level, IRedstoneLinkable actor) {
        Set<IRedstoneLinkable> network = new LinkedHashSet<>();
        for (IRedstoneLinkable link : links.getOrDefault(level, Set.of())) if (link.getNetworkKey().equals(actor.getNetworkKey())) network.add(link);
        return network;
    }

    /**
     * Range is fixed at 256 blocks here, where Create reads it from its server config.
     */
    public static boolean withinRange(IRedstoneLinkable from, IRedstoneLinkable to) { return from.getLocation().closerThan(to.getLocation(), 256); }
}
