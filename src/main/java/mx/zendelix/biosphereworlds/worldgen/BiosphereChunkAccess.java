package mx.zendelix.biosphereworlds.worldgen;

/**
 * Adds a readable and settable biosphere flag to ClassicWorldSettings.Access.
 */
public interface BiosphereChunkAccess extends ClassicWorldSettings.Access {
    boolean biosphereworlds$isBiosphere();

    void biosphereworlds$setBiosphere(boolean value);
}
