// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(player, payload);
        for (CustomPacketPayload p : payloads) send(player, p);
    }

    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (!player.connection.hasChannel(payload.type())) throw new IllegalStateException("Player " + player.getScoreboardName() + " has no channel " + payload.type().id());
        // Unlike NeoForge, no packet goes out; bytes are recorded and, for the local client
        // player, handled at once.
        NetworkRegistry.Sent sent = NetworkRegistry.encode(player, payload);
        if (StandInLoader.dist() == Dist.CLIENT && Minecraft.getInstance().player == player) NetworkRegistry.handleClientbound(sent);
    }
}
