/*
 * Packet sent from server to client with a dimension id, the x and z of a system's central body,
 * and the system radius, which the client uses for the solar guide.
 */
package mx.zendelix.biosphereworlds.event;

import io.netty.buffer.ByteBuf;

import mx.zendelix.biosphereworlds.BiosphereWorlds;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SolarGuidePayload(String dimension, double x, double z, int radius)
        implements CustomPacketPayload {
    public static final Type<SolarGuidePayload> TYPE =
            new Type<>(BiosphereWorlds.prefix("solar_guide"));
    /**
     * Fields are written and read in the declared order: a UTF-8 string, two doubles, then a
     * var-int radius.
     */
    public static final StreamCodec<ByteBuf, SolarGuidePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SolarGuidePayload::dimension,
            ByteBufCodecs.DOUBLE, SolarGuidePayload::x,
            ByteBufCodecs.DOUBLE, SolarGuidePayload::z,
            ByteBufCodecs.VAR_INT, SolarGuidePayload::radius,
            SolarGuidePayload::new);

    @Override
    public Type<SolarGuidePayload> type() {
        return TYPE;
    }
}
