/*
 * Packet that combines the system guide data with a list of planet markers. It embeds a whole
 * SolarGuidePayload and encodes that part with the guide payload's own codec, followed by the
 * markers.
 */
package mx.zendelix.biosphereworlds.event;

import io.netty.buffer.ByteBuf;

import java.util.List;

import mx.zendelix.biosphereworlds.BiosphereWorlds;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarPlanetGuide;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SolarPlanetGuidePayload(SolarGuidePayload system, List<SolarPlanetGuide.Marker> planets)
        implements CustomPacketPayload {
    public static final Type<SolarPlanetGuidePayload> TYPE =
            new Type<>(BiosphereWorlds.prefix("solar_planet_guides"));
    /**
     * Each marker is written as two doubles for x and z, followed by var-ints for color and slot.
     */
    private static final StreamCodec<ByteBuf, SolarPlanetGuide.Marker> MARKER_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, SolarPlanetGuide.Marker::x,
            ByteBufCodecs.DOUBLE, SolarPlanetGuide.Marker::z,
            ByteBufCodecs.VAR_INT, SolarPlanetGuide.Marker::color,
            ByteBufCodecs.VAR_INT, SolarPlanetGuide.Marker::slot,
            SolarPlanetGuide.Marker::new);
    /**
     * list(16) limits the marker list to 16 entries, so a longer list cannot be sent.
     */
    public static final StreamCodec<ByteBuf, SolarPlanetGuidePayload> STREAM_CODEC = StreamCodec.composite(
            SolarGuidePayload.STREAM_CODEC, SolarPlanetGuidePayload::system,
            MARKER_CODEC.apply(ByteBufCodecs.list(16)),
            SolarPlanetGuidePayload::planets,
            SolarPlanetGuidePayload::new);

    /**
     * List.copyOf makes the marker list immutable and rejects null elements, so later changes to
     * the source list do not affect the payload.
     */
    public SolarPlanetGuidePayload {
        planets = List.copyOf(planets);
    }

    @Override
    public Type<SolarPlanetGuidePayload> type() {
        return TYPE;
    }
}
