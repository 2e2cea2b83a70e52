// Stand-in for Create (optional mod reached by reflection): plain replacement, not the real class.
package com.simibubi.create.content.redstone.link;

public interface IRedstoneLinkable {
    int getTransmittedStrength();
    boolean isListening();
    boolean isAlive();
    Object getNetworkKey();
    net.minecraft.core.BlockPos getLocation();
}
