// Stand-in for ComputerCraft (optional mod reached by reflection): plain replacement, not the real class.
package dan200.computercraft.api.network;

public record Packet(Object payload, PacketSender sender) {}
