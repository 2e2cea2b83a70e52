package mx.zendelix.biosphereworlds.worldgen;

/**
 * Adds a read-only biosphere-generator flag to ClassicWorldSettings.Access.
 */
public interface BiosphereGeneratorAccess extends ClassicWorldSettings.Access {
    boolean biosphereworlds$isBiosphereGenerator();
}
