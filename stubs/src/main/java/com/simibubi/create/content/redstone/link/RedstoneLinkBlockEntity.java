// Stand-in for Create (optional mod reached by reflection): plain replacement, not the real class.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.Create;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class RedstoneLinkBlockEntity extends SmartBlockEntity {
    public boolean transmitter;
    public int frequency, transmittedSignal;
    private int receivedSignal;

    public RedstoneLinkBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        behaviours.put(LinkBehaviour.TYPE, new LinkBehaviour(this));
    }

    @Override public void setLevel(Level level) {
        super.setLevel(level);
        // Registers on setLevel here; in Create the link behaviour joins the network when it
        // initialises.
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, getBehaviour(LinkBehaviour.TYPE));
    }

    public void setSignal(int power) { receivedSignal = power; }
    public int getReceivedSignal() { return receivedSignal; }
}
