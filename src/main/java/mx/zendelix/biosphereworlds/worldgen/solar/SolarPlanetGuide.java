/*
 * Builds sky markers for the non-central bodies of a system, skipping any body that contains the
 * viewer's point. Each marker has a climate colour and one of four time slots, and opacity fades a
 * slot in and out across the day cycle. Slots follow body order over all non-central bodies, so
 * skipping a body does not shift the others' slots.
 */
package mx.zendelix.biosphereworlds.worldgen.solar;

import java.util.ArrayList;
import java.util.List;

/** Sky markers for the non-central bodies of a solar system. */
public final class SolarPlanetGuide {
    private SolarPlanetGuide() {}

    public record Marker(double x, double z, int color, int slot) {}

    public static List<Marker> markers(SolarLayout.System system, double x, double y, double z) {
        var output = new ArrayList<Marker>();
        int slot = 0;
        for (var body : system.bodies()) {
            if (body.central()) continue;
            int currentSlot = slot++ % 4;
            if (body.contains(x, y, z, 0.0)) continue;
            output.add(new Marker(body.x(), body.z(), color(body.climate()), currentSlot));
        }
        return List.copyOf(output);
    }

    public static int color(SolarLayout.Climate climate) {
        return switch (climate) {
            case HOT -> 0xffb574;
            case TEMPERATE -> 0xa5d6a7;
            case COLD -> 0xb3dfff;
        };
    }

    /** Smoothstep fade over a slot's 5000-tick window; each of the four slots shows once per 48000-tick cycle. */
    public static float opacity(long dayTime, float partialTick, int slot) {
        if (slot < 0 || slot > 3) return 0.0F;
        double age = Math.floorMod(dayTime, 48000L) + partialTick;
        // Night slots start at 13000 or 18000, plus 24000 for slots 2 and 3. Slot 3 shows over
        // 42000–47000 with 200-tick ramps at both ends.
        int start = 13000 + slot / 2 * 24000 + slot % 2 * 5000;
        double in = Math.clamp((age - start) / 200.0, 0.0, 1.0);
        double out = Math.clamp((start + 5000 - age) / 200.0, 0.0, 1.0);
        return (float) (in * in * (3 - 2 * in) * out * out * (3 - 2 * out));
    }
}
