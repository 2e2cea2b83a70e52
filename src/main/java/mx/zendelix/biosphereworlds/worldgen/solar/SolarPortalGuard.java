/*
 * Limits natural Nether portals during Solar generation to a Stronghold portal room that lies in a
 * central body. `place` wraps a structure piece's `postProcess`: for a central Stronghold's portal
 * room, or any replacement piece, it stores that piece's bounding box in a thread-local while the
 * piece places its blocks. `allowsNaturalPortal` reads that value during the same call. For
 * generators other than `SolarChunkGenerator`, `place` only delegates and records nothing.
 */
package mx.zendelix.biosphereworlds.worldgen.solar;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.structures.StrongholdPieces;

/** Limits Solar's Stronghold Nether-portal exception to generated terrain in the central body. */
public final class SolarPortalGuard {
    /**
     * Margin passed to `bodyAt` when finding the body around a candidate portal position.
     */
    private static final int PORTAL_MARGIN = 3;
    /**
     * Per-thread, so each generation thread sees only the piece it is placing; it holds no value
     * outside `place`.
     */
    private static final ThreadLocal<BoundingBox> PORTAL_ROOM = new ThreadLocal<>();

    private SolarPortalGuard() {
    }

    /**
     * True only while `place` is running on this thread for a qualifying piece, `pos` lies inside
     * that piece's box, and `bodyAt` finds a body that is central; any call made outside `place`
     * returns false.
     */
    public static boolean allowsNaturalPortal(SolarLayout geometry, BlockPos pos) {
        SolarLayout.Body body = geometry.bodyAt(pos.getX(), pos.getY(), pos.getZ(), PORTAL_MARGIN);
        BoundingBox room = PORTAL_ROOM.get();
        return room != null && room.isInside(pos) && body != null && body.central();
    }

    public static void place(StructurePiece piece, WorldGenLevel level, StructureManager structures,
            ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos chunk, BlockPos pivot,
            boolean centralStronghold, boolean replacement) {
        if (!(generator instanceof SolarChunkGenerator)) {
            piece.postProcess(level, structures, generator, random, box, chunk, pivot);
            return;
        }
        BoundingBox previous = PORTAL_ROOM.get();
        // Pieces that do not qualify clear the slot, so an enclosing portal room's box never
        // applies to a nested, unrelated piece.
        if (centralStronghold && (replacement || piece instanceof StrongholdPieces.PortalRoom)) {
            PORTAL_ROOM.set(piece.getBoundingBox());
        } else {
            PORTAL_ROOM.remove();
        }
        try {
            piece.postProcess(level, structures, generator, random, box, chunk, pivot);
        } finally {
            // The outer value is restored even when `postProcess` throws, so nested `place` calls
            // unwind to the enclosing room.
            if (previous != null) {
                PORTAL_ROOM.set(previous);
            } else {
                PORTAL_ROOM.remove();
            }
        }
    }
}
