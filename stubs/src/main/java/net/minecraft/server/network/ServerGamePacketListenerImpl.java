// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final Set<ResourceLocation> channels = new HashSet<>();
    private Consumer<CustomPacketPayload> receiver = payload -> {};

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void openChannel(ResourceLocation id) { channels.add(id); }
    public boolean hasChannel(ResourceLocation id) { return channels.contains(id); }
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return hasChannel(type.id()); }
    public void setReceiver(Consumer<CustomPacketPayload> receiver) { this.receiver = receiver; }
    /**
     * Hands the payload to the consumer set by setReceiver, where the real listener sends it over
     * the client connection.
     */
    public void send(CustomPacketPayload payload) { receiver.accept(payload); }
}
