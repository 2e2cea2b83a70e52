// Stand-in for ComputerCraft (optional mod reached by reflection): plain replacement, not the real class.
package dan200.computercraft.api.network;

public interface PacketReceiver {
    net.minecraft.world.level.Level getLevel();
    net.minecraft.world.phys.Vec3 getPosition();
    void receiveSameDimension(Packet packet, double distance);
}
