/*
 * Places Stronghold pieces so the whole structure sits below `STRONGHOLD_MAX_Y` inside a Solar
 * system's central body. Both methods shift the pieces horizontally so the box centre meets the
 * body's x and z, and vertically so the top reaches Y 48. They then require the build-height
 * limits and `containsBox` with `STRONGHOLD_INTERIOR_MARGIN` to hold. `fitReplacement` moves given
 * pieces and reports the result. `generate` builds vanilla Stronghold layouts itself, retrying up
 * to 128 seeds until one has a portal room and fits, and throws otherwise.
 */
package mx.zendelix.biosphereworlds.worldgen.solar;

import java.util.List;

import mx.zendelix.biosphereworlds.BiosphereWorlds;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.pools.JigsawJunction;
import net.minecraft.world.level.levelgen.structure.structures.StrongholdPieces;

/** Fits one Stronghold beneath each Solar system's central surface. */
public final class SolarStronghold {
    private SolarStronghold() {}

    /** Moves replacement pieces under the central surface and reports whether they fit inside the sphere. */
    public static boolean fitReplacement(List<StructurePiece> pieces, SolarLayout.Body body,
            LevelHeightAccessor height) {
        BoundingBox box = StructurePiece.createBoundingBox(pieces.stream());
        // The cast truncates toward zero. For example, body x 100.7 becomes 100, and with a box
        // centre x of 40, `dx` is 60.
        int dx = (int) body.x() - box.getCenter().getX();
        int dz = (int) body.z() - box.getCenter().getZ();
        // For example, a box top of 70 gives `dy` -22, putting the top at 48.
        int dy = SolarTerrain.STRONGHOLD_MAX_Y - box.maxY();
        for (StructurePiece piece : pieces) {
            piece.move(dx, dy, dz);
            // Jigsaw junctions hold absolute coordinates, so each is rebuilt with the same offsets
            // to stay aligned with its moved piece; delta Y and projection are unchanged.
            if (piece instanceof PoolElementStructurePiece pool) {
                pool.getJunctions().replaceAll(junction -> new JigsawJunction(junction.getSourceX() + dx,
                        junction.getSourceGroundY() + dy, junction.getSourceZ() + dz, junction.getDeltaY(),
                        junction.getDestProjection()));
            }
        }
        // Each piece is checked on its own rather than the overall box. On failure the pieces stay
        // moved, and a warning is logged before returning false.
        boolean fits = pieces.stream().allMatch(piece -> {
            BoundingBox bounds = piece.getBoundingBox();
            return bounds.minY() >= height.getMinBuildHeight()
                    && bounds.maxY() < height.getMaxBuildHeight()
                    && body.containsBox(bounds.minX(), bounds.minY(), bounds.minZ(), bounds.maxX(),
                    bounds.maxY(), bounds.maxZ(), SolarTerrain.STRONGHOLD_INTERIOR_MARGIN);
        });
        if (!fits) {
            BiosphereWorlds.LOGGER.warn("Solar replacement stronghold does not fit below Y={} inside central sphere at {},{}: {}",
                    SolarTerrain.STRONGHOLD_MAX_Y, body.x(), body.z(), StructurePiece.createBoundingBox(pieces.stream()));
        }
        return fits;
    }

    /** Generates a complete Portal Room inside the one central start chunk. */
    public static void generate(StructurePiecesBuilder builder, Structure.GenerationContext context,
            SolarChunkGenerator generator) {
        // The system is found from the chunk's middle block, and the layout uses only that
        // system's central body.
        SolarLayout.Body body = generator.layout()
                .systemAtBlock(context.chunkPos().getMiddleBlockX(), context.chunkPos().getMiddleBlockZ())
                .central();
        // `floorDiv` maps negative coordinates correctly: body x -5 lies in chunk -1, where plain
        // division would give 0.
        if (context.chunkPos().x != Math.floorDiv((int) body.x(), 16)
                || context.chunkPos().z != Math.floorDiv((int) body.z(), 16)) {
            throw new IllegalStateException("Attempt to generate a Solar stronghold outside its central start chunk");
        }
        // StrongholdPieces keeps shared static state between resets.
        synchronized (StrongholdPieces.class) {
            // Each attempt clears the builder and reseeds with seed plus attempt, so retries
            // explore different layouts while staying deterministic for a world seed.
            for (int attempt = 0; attempt < 128; attempt++) {
                builder.clear();
                context.random().setLargeFeatureSeed(context.seed() + attempt,
                        context.chunkPos().x, context.chunkPos().z);
                // Must run before each new start piece, so one attempt's shared piece state does
                // not carry into the next.
                StrongholdPieces.resetPieces();
                StrongholdPieces.StartPiece start = new StrongholdPieces.StartPiece(context.random(),
                        context.chunkPos().getBlockX(2), context.chunkPos().getBlockZ(2));
                builder.addPiece(start);
                start.addChildren(start, builder, context.random());
                while (!start.pendingChildren.isEmpty()) {
                    // Children are expanded in random order from the same seeded random, so the
                    // resulting layout depends only on the seed and attempt.
                    StructurePiece piece = start.pendingChildren.remove(context.random().nextInt(start.pendingChildren.size()));
                    piece.addChildren(start, builder, context.random());
                }
                // A layout without a portal room is thrown away, whether or not it would fit.
                if (start.portalRoomPiece != null) {
                    BoundingBox box = builder.getBoundingBox();
                    int dx = (int) body.x() - box.getCenter().getX();
                    int dz = (int) body.z() - box.getCenter().getZ();
                    int dy = SolarTerrain.STRONGHOLD_MAX_Y - box.maxY();
                    for (StructurePiece piece : builder.build().pieces()) {
                        piece.move(dx, dy, dz);
                    }
                    // The box is recomputed after the move, and only the shifted layout is checked
                    // against the height limits and the body.
                    box = builder.getBoundingBox();
                    if (box.minY() >= context.heightAccessor().getMinBuildHeight()
                            && box.maxY() < context.heightAccessor().getMaxBuildHeight()
                            && body.containsBox(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ(),
                            SolarTerrain.STRONGHOLD_INTERIOR_MARGIN)) {
                        // On success the placed pieces are left in the builder.
                        return;
                    }
                }
            }
        }
        // Clears the last attempt's pieces so no partial Stronghold remains when the exception is
        // thrown.
        builder.clear();
        throw new IllegalStateException("Unable to fit a complete Solar stronghold after 128 attempts at "
                + context.chunkPos());
    }
}
