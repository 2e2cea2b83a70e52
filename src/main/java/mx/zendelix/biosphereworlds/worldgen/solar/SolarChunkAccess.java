/*
 * Lets a chunk carry the solar layout it was generated with.
 */
package mx.zendelix.biosphereworlds.worldgen.solar;

public interface SolarChunkAccess {
    SolarLayout biosphereworlds$solarLayout();

    void biosphereworlds$solarLayout(SolarLayout layout);
}
