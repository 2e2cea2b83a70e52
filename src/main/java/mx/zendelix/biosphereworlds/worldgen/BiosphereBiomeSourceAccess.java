/*
 * Getter and setter pairs for a biosphere flag and an attached SolarBiomeSource, on top of
 * ClassicWorldSettings.Access.
 */
package mx.zendelix.biosphereworlds.worldgen;

import mx.zendelix.biosphereworlds.worldgen.solar.SolarBiomeSource;

public interface BiosphereBiomeSourceAccess extends ClassicWorldSettings.Access {
    boolean biosphereworlds$isBiosphereBiomeSource();

    void biosphereworlds$setBiosphereBiomeSource(boolean value);

    SolarBiomeSource biosphereworlds$solarBiomes();

    void biosphereworlds$setSolarBiomes(SolarBiomeSource value);
}
