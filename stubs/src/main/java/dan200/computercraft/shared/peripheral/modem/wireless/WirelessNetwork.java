// Stand-in for ComputerCraft (optional mod, target of a @Pseudo mixin): plain replacement, not the real class.
package dan200.computercraft.shared.peripheral.modem.wireless;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import dan200.computercraft.api.network.Packet;
import dan200.computercraft.api.network.PacketReceiver;

public class WirelessNetwork {
    private final Set<PacketReceiver> receivers = ConcurrentHashMap.newKeySet();

    public void addReceiver(PacketReceiver receiver) { receivers.add(receiver); }

    public void transmitSameDimension(Packet packet, double range) {
        for (PacketReceiver receiver : receivers) tryTransmit(receiver, packet, range, false);
    }

    /** Hands the packet to one receiver in the sender's level within range. */
    private static void tryTransmit(PacketReceiver receiver, Packet packet, double range, boolean interdimensional) {
        if (receiver.getLevel() != packet.sender().getLevel()) return;
        double distance = receiver.getPosition().distanceTo(packet.sender().getPosition());
        if (interdimensional || distance <= range) receiver.receiveSameDimension(packet, distance);
    }
}
