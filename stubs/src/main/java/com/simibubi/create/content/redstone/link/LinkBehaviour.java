// Stand-in for Create (optional mod reached by reflection): plain replacement, not the real class.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import net.minecraft.core.BlockPos;

public class LinkBehaviour implements IRedstoneLinkable {
    public static final BehaviourType<LinkBehaviour> TYPE = new BehaviourType<>();
    private final RedstoneLinkBlockEntity link;

    LinkBehaviour(RedstoneLinkBlockEntity link) { this.link = link; }

    @Override public int getTransmittedStrength() { return link.transmitter ? link.transmittedSignal : 0; }
    @Override public boolean isListening() { return !link.transmitter; }
    @Override public boolean isAlive() { return !link.isRemoved(); }
    /**
     * The key is one int here; Create keys networks by a pair of item frequencies.
     */
    @Override public Object getNetworkKey() { return link.frequency; }
    @Override public BlockPos getLocation() { return link.getBlockPos(); }
}
