/*
 * Starts a client-side host on the Solar Systems preset and inspects the draws that renderFrame
 * returns, telling the guide star from planet markers by each draw's first vertex colour. The
 * first test checks that the star's two draws come first, that draws come in pairs of four-vertex
 * quads with the guide texture, and that every later draw has a planet colour. The second test
 * checks that an empty sky follows from a connection without the channel, from the guide option
 * off (which leaves markers), from every option off and from a logged-out client. It restores the
 * config file in a finally block so the frames that follow see the original settings.
 */
package mx.zendelix.biosphereworlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferUploader;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import mx.zendelix.biosphereworlds.event.SolarGuidePayload;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** In a client run the server's guide payloads reach the client, which draws the guide star and planet markers after the sky. */
class SkyGuidesTest {
    /**
     * Colours of the first two draws, matched as a prefix of the joined colour string.
     */
    private static final String STAR = "170,80,255 255,255,255";
    /**
     * The allowed first-vertex colours for every draw after the first two.
     */
    private static final List<String> PLANETS = List.of("255,181,116", "165,214,167", "179,223,255");
    @TempDir static Path run;
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = Host.startClient(run, "biosphereworlds:solar_systems", 12345L);
        host.server().overworld().setDayTime(13500); // night: the first planet slot shows
    }

    private static String colours(List<BufferUploader.Draw> draws) {
        // Joins the "r,g,b" of each draw's first vertex with spaces; only vertex 0 is read, so a
        // quad whose corners differ still yields one colour.
        return String.join(" ", draws.stream().map(d -> d.mesh().vertices().get(0)).map(v -> v.red + "," + v.green + "," + v.blue).toList());
    }

    @Test
    void guideStarAndPlanetMarkersAreDrawnAfterTheSky() {
        host.join("Stargazer");
        // The ticks let the server send guide payloads before the frame is drawn.
        host.tick(20);
        List<BufferUploader.Draw> draws = host.renderFrame();
        assertTrue(colours(draws).startsWith(STAR), colours(draws));
        // At least the star pair plus one marker pair, and an even count, since the draws come in
        // twos.
        assertTrue(draws.size() >= 4 && draws.size() % 2 == 0, colours(draws));
        for (BufferUploader.Draw draw : draws) {
            assertEquals(4, draw.mesh().vertices().size());
            assertEquals("biosphereworlds:textures/environment/solar_guide.png", draw.state().texture0().toString());
        }
        for (String colour : colours(draws.subList(2, draws.size())).split(" ")) assertTrue(PLANETS.contains(colour), colour);
    }

    @Test
    void noChannelOptionsOffAndLogOutLeaveTheSkyEmpty() throws Exception {
        ServerPlayer vanilla = host.join("Vanilla");
        // A listener built from the player alone gives this player a connection without the
        // negotiated channel, and the frame must then stay empty.
        vanilla.connection = new ServerGamePacketListenerImpl(vanilla);
        host.tick(20);
        assertTrue(host.renderFrame().isEmpty());

        ServerPlayer player = host.join("Player");
        host.tick(20);
        Path solar = run.resolve("config/biosphereworlds-solar.toml");
        String config = Files.readString(solar);
        try {
            // With only the guide switched off, markers remain: the frame is non-empty but has no
            // 255,255,255 vertex, which belongs to STAR.
            Files.writeString(solar, config.replace("solar_guide_enabled = true", "solar_guide_enabled = false"));
            Host.reloadConfigs();
            String markersOnly = colours(host.renderFrame());
            assertTrue(!markersOnly.isEmpty() && !markersOnly.contains("255,255,255"), markersOnly);
            // Records the current send count so that only packets sent during the next ticks are
            // searched for the guide payload id.
            int sent = NetworkRegistry.sent().size();
            host.tick(20);
            assertTrue(NetworkRegistry.sent().subList(sent, NetworkRegistry.sent().size()).stream().noneMatch(s -> s.id().equals(SolarGuidePayload.TYPE.id())));
            // Replacing every "= true" turns off all boolean options in the file, after which
            // nothing is drawn.
            Files.writeString(solar, config.replace("= true", "= false"));
            Host.reloadConfigs();
            assertTrue(host.renderFrame().isEmpty());
        } finally {
            // Restoring in finally keeps a failed assertion from leaving the options off for the
            // rest of the class.
            Files.writeString(solar, config);
            Host.reloadConfigs();
        }

        host.tick(20);
        assertTrue(colours(host.renderFrame()).startsWith(STAR));
        ClientLevel level = Minecraft.getInstance().level;
        // After logging out, the level and player are put back by hand, so renderFrame still has a
        // world and the empty result must come from the logout itself.
        host.logOut();
        Minecraft.getInstance().level = level;
        Minecraft.getInstance().player = player;
        assertTrue(host.renderFrame().isEmpty());
    }
}
