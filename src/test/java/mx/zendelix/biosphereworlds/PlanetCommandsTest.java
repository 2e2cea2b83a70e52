/*
 * Drives the /biospheres locate planets command and its teleport through one server, started on
 * the Solar Systems preset with seed 12345, and checks the output against the generator's own
 * SolarLayout. Each test joins its own player, runs commands through host.run and parses listing
 * lines with ENTRY. The teleport test runs the click command taken from a listing line, so it
 * depends on the listing format. The failure test reaches each refusal through a null sender, a
 * wrong dimension, an off-centre point, a Nether player and a point outside every system.
 */
package mx.zendelix.biosphereworlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkGenerator;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarLayout;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /biospheres locate planets and its teleport, with each failure the command names. */
class PlanetCommandsTest {
    /**
     * Groups: 1 the body index, 2 the climate in lower case, 3 to 5 the block x, y and z, 6 the
     * distance and 7 the click command; each coordinate may be negative.
     */
    private static final Pattern ENTRY = Pattern.compile("Planet (\\d+) \\((\\w+)\\) at \\[(-?\\d+), (-?\\d+), (-?\\d+)], (\\d+) blocks away <click: (.+)>");
    @TempDir static Path run;
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        // Started once for the whole class, so players joined by every test share one world, and
        // the fixed seed keeps the layout the assertions compare against.
        host = Host.start(run, "biosphereworlds:solar_systems", 12345L);
    }

    @Test
    void locateListsThePlanetsNearestFirstWithClimatesAndTeleports() {
        ServerPlayer player = host.join("Locator");
        String[] lines = host.run(player, "/biospheres locate planets").split("\n");
        // The expected bodies come from the same layout the command reads, not from hard-coded
        // values.
        SolarLayout layout = ((SolarChunkGenerator) player.serverLevel().getChunkSource().getGenerator()).layout();
        List<SolarLayout.Body> bodies = layout.systemContaining(player.getX(), player.getZ()).bodies();
        // The header counts one body fewer than the system holds: five bodies give "4 planets in
        // this system, nearest first:" and five lines in all.
        assertEquals(bodies.size() - 1 + " planets in this system, nearest first:", lines[0]);
        assertEquals(bodies.size(), lines.length);
        List<Long> distances = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            Matcher m = ENTRY.matcher(lines[i]);
            assertTrue(m.matches(), lines[i]);
            // The printed number indexes the layout's body list, so numbering follows layout
            // order, not the distance order of the listing.
            SolarLayout.Body body = bodies.get(Integer.parseInt(m.group(1)));
            assertEquals(body.climate().name().toLowerCase(), m.group(2));
            // Coordinates are floored, not rounded: a body at x -12.3 lists as -13. The printed y
            // is not compared.
            assertEquals((int) Math.floor(body.x()) + " " + (int) Math.floor(body.z()), m.group(3) + " " + m.group(5));
            // The click command reuses the printed x and z, names the overworld explicitly and
            // leaves out y.
            assertEquals("/biospheres locate planets teleport minecraft:overworld " + m.group(3) + " " + m.group(5), m.group(7));
            distances.add(Long.parseLong(m.group(6)));
        }
        // Equality with a sorted copy proves nearest-first order; equal distances pass in either
        // order.
        assertEquals(distances.stream().sorted().toList(), distances);
    }

    @Test
    void theOfferedTeleportPutsThePlayerOnThePlanetsSurface() {
        ServerPlayer player = host.join("Traveller");
        Matcher m = ENTRY.matcher(host.run(player, "/biospheres locate planets").split("\n")[3]);
        assertTrue(m.matches());
        int x = Integer.parseInt(m.group(3)), z = Integer.parseInt(m.group(5));
        String said = host.run(player, m.group(7));
        // The reply carries the player's y after the move, so the command chooses the height and
        // the test only reads it back.
        assertEquals("Teleported above the planet at " + x + ", " + (int) player.getY() + ", " + z, said);
        // The player is centred on the block, at x + 0.5 and z + 0.5.
        assertEquals(x + 0.5, player.getX());
        assertEquals(z + 0.5, player.getZ());
        host.generateAround(player.blockPosition(), 0);
        assertFalse(player.level().getBlockState(player.blockPosition().below()).isAir(), "stands on the ground: no fall");
        assertTrue(player.level().getBlockState(player.blockPosition()).isAir());
    }

    @Test
    void eachFailureSaysWhy() {
        ServerPlayer player = host.join("Lost");
        String teleport = "/biospheres locate planets teleport minecraft:overworld ";
        // Cuts the first entry's click command down to everything after the dimension id and drops
        // the closing bracket, which leaves "x z".
        String planet = host.run(player, "/biospheres locate planets").split("\n")[1].replaceAll(".*teleport \\S+ ", "").replace(">", "");
        int x = Integer.parseInt(planet.split(" ")[0]), z = Integer.parseInt(planet.split(" ")[1]);
        // With a null sender, both the listing and the teleport refuse before any other check.
        assertEquals("Only a player can locate planets", host.run(null, "/biospheres locate planets"));
        assertEquals("Only a player can locate planets", host.run(null, teleport + x + " " + z));
        // A dimension mismatch is reported even though the coordinates are a valid planet centre.
        assertEquals("That dimension is not the one you are in", host.run(player, "/biospheres locate planets teleport minecraft:the_nether " + x + " " + z));
        // One block off in x misses, so the teleport needs the exact floored centre, not just any
        // point on the planet.
        assertEquals("No planet is centred at those coordinates", host.run(player, teleport + (x + 1) + " " + z));
        ServerPlayer nether = host.join("Nether", Level.NETHER);
        assertEquals("This level is not a Solar Systems world", host.run(nether, "/biospheres locate planets"));
        assertEquals("This level is not a Solar Systems world", host.run(nether, teleport + x + " " + z));
        // Block 0, 0 at y 100 lies in no system in this seed.
        player.teleportTo(0.5, 100, 0.5);
        assertEquals("You are outside every solar system", host.run(player, "/biospheres locate planets"));
    }
}
