// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;
    private final boolean optional;

    public PayloadRegistrar(String version) { this(version, false); }

    private PayloadRegistrar(String version, boolean optional) { this.version = version; this.optional = optional; }

    public PayloadRegistrar optional() { return new PayloadRegistrar(version, true); }

    /**
     * Only clientbound payloads can be registered here; NeoForge's registrar also offers
     * serverbound and bidirectional ones.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(new NetworkRegistry.Registration<>(type, codec, handler, version, optional));
        return this;
    }
}
