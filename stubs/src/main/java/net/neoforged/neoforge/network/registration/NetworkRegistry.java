// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec,
                                                              IPayloadHandler<T> handler, String version, boolean optional) {}

    public record Sent(ServerPlayer player, ResourceLocation id, byte[] bytes) {}

    private static final Map<ResourceLocation, Registration<?>> PLAYBOUND = new LinkedHashMap<>();
    private static final List<Sent> SENT = new ArrayList<>();

    private NetworkRegistry() {}

    static void register(Registration<?> registration) {
        if (PLAYBOUND.putIfAbsent(registration.type().id(), registration) != null)
            throw new IllegalStateException("Payload " + registration.type().id() + " registered twice");
    }

    public static Registration<?> get(ResourceLocation id) { return PLAYBOUND.get(id); }

    public static Set<ResourceLocation> channels() { return Collections.unmodifiableSet(PLAYBOUND.keySet()); }

    public static boolean hasChannel(CustomPacketPayload.Type<?> type) { return PLAYBOUND.containsKey(type.id()); }

    public static List<Sent> sent() { return SENT; }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Sent encode(ServerPlayer player, T payload) {
        Registration<T> registration = (Registration<T>) PLAYBOUND.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, payload);
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        Sent sent = new Sent(player, payload.type().id(), bytes);
        SENT.add(sent);
        return sent;
    }

    /** The client side of a sent payload: decodes its bytes with the registered codec and runs the handler. */
    public static CustomPacketPayload handleClientbound(Sent sent) { return handle(PLAYBOUND.get(sent.id()), sent.bytes()); }

    private static <T extends CustomPacketPayload> T handle(Registration<T> registration, byte[] bytes) {
        ByteBuf buffer = Unpooled.wrappedBuffer(bytes);
        T payload = registration.codec().decode(buffer);
        if (buffer.isReadable()) throw new IllegalStateException("Payload " + registration.type().id() + " left " + buffer.readableBytes() + " bytes");
        // The context lambda gives only the local client player; NeoForge's IPayloadContext also
        // exposes the connection, flow and work queue.
        registration.handler().handle(payload, () -> Minecraft.getInstance().player);
        return payload;
    }
}
