package mx.zendelix.biosphereworlds.worldgen;

/** What a chunk generator says of itself through the biosphere mixin on ChunkGenerator. */
public final class BiosphereWorldgen {
    private BiosphereWorldgen() {
    }

    public static boolean isBiosphereGenerator(Object generator) {
        return generator instanceof BiosphereGeneratorAccess access && access.biosphereworlds$isBiosphereGenerator();
    }

    /** The classic world bound to the generator, or null. */
    public static ClassicWorldSettings.Bound classicWorld(Object generator) {
        return generator instanceof BiosphereGeneratorAccess access ? access.biosphereworlds$classicWorld() : null;
    }

    /** The bound world's layout, else the one the config describes now. */
    public static SphereLayout classicLayout(Object generator) {
        ClassicWorldSettings.Bound world = classicWorld(generator);
        return world != null ? world.layout() : SphereLayout.current();
    }
}
