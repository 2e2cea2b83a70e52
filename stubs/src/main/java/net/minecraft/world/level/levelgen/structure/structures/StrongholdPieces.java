// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructurePieceAccessor;

/**
 * Strongholds here are built from only crossings, corridors and one portal room, while Minecraft's
 * generator draws from many weighted piece kinds such as libraries, prisons and stairs.
 */
public class StrongholdPieces {
    private static final int[][] DIRECTIONS = {{0, 1}, {-1, 0}, {0, -1}, {1, 0}};
    private static final int MAX_DEPTH = 8;
    private static int placedPieces;

    public static void resetPieces() { placedPieces = 0; }

    abstract static class StrongholdPiece extends StructurePiece {
        protected final int direction;
        private final boolean[] open = new boolean[4];

        StrongholdPiece(int genDepth, BoundingBox box, int direction) {
            super(genDepth, box);
            this.direction = direction;
        }

        void open(int side) { open[side] = true; }

        static BoundingBox boxAlong(int x, int y, int z, int direction, int length, int width, int height) {
            int dx = DIRECTIONS[direction][0], dz = DIRECTIONS[direction][1], half = width / 2;
            int x1 = x + dx * (length - 1), z1 = z + dz * (length - 1);
            return dx == 0 ? new BoundingBox(x - half, y, z, x + half, y + height - 1, z1)
                    : new BoundingBox(x, y, z - half, x1, y + height - 1, z + half);
        }

        BlockPos exit(int side, int gap) {
            BlockPos center = boundingBox.getCenter();
            int dx = DIRECTIONS[side][0], dz = DIRECTIONS[side][1];
            int x = dx > 0 ? boundingBox.maxX() + gap : dx < 0 ? boundingBox.minX() - gap : center.getX();
            int z = dz > 0 ? boundingBox.maxZ() + gap : dz < 0 ? boundingBox.minZ() - gap : center.getZ();
            return new BlockPos(x, boundingBox.minY(), z);
        }

        StructurePiece attach(StartPiece start, StructurePieceAccessor pieces, StrongholdPiece piece) {
            // A piece is refused past depth 8 or on overlap; Minecraft's allows depth up to 50 and
            // also keeps pieces within 112 blocks of the start.
            if (piece.getGenDepth() > MAX_DEPTH || pieces.findCollisionPiece(piece.getBoundingBox()) != null) return null;
            placedPieces++;
            pieces.addPiece(piece);
            start.pendingChildren.add(piece);
            return piece;
        }

        @Override
        public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random,
                BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
            int xs = boundingBox.getXSpan() - 1, ys = boundingBox.getYSpan() - 1, zs = boundingBox.getZSpan() - 1;
            generateBox(level, chunkBox, 0, 0, 0, xs, ys, zs, Blocks.STONE_BRICKS.defaultBlockState(), Blocks.AIR.defaultBlockState());
            for (int side = 0; side < 4; side++) {
                if (!open[side]) continue;
                int dx = DIRECTIONS[side][0], dz = DIRECTIONS[side][1];
                int x = dx > 0 ? xs : dx < 0 ? 0 : xs / 2, z = dz > 0 ? zs : dz < 0 ? 0 : zs / 2;
                for (int y = 1; y <= 3; y++) for (int o = -1; o <= 1; o++)
                    placeBlock(level, Blocks.AIR.defaultBlockState(), x + (dx == 0 ? o : 0), y, z + (dz == 0 ? o : 0), chunkBox);
            }
            decorate(level, chunkBox);
        }

        void decorate(WorldGenLevel level, BoundingBox chunkBox) {}
    }

    public static class Crossing extends StrongholdPiece {
        Crossing(int genDepth, BoundingBox box, int direction) {
            super(genDepth, box, direction);
            for (int side = 0; side < 4; side++) open(side);
        }

        @Override
        public void addChildren(StructurePiece start, StructurePieceAccessor pieces, RandomSource random) {
            for (int turn = -1; turn <= 1; turn++) {
                if (turn != 0 && random.nextInt(3) == 0) continue;
                int side = Math.floorMod(direction + turn, 4);
                BlockPos at = exit(side, 1);
                attach((StartPiece) start, pieces, new Corridor(genDepth + 1, boxAlong(at.getX(), at.getY(), at.getZ(), side, 5 + random.nextInt(5), 5, 5), side));
            }
        }
    }

    public static class StartPiece extends Crossing {
        public final List<StructurePiece> pendingChildren = new ArrayList<>();
        public PortalRoom portalRoomPiece;

        public StartPiece(RandomSource random, int x, int z) {
            super(0, boxAlong(x, 30, z - 2, 0, 5, 5, 5), random.nextInt(4));
        }
    }

    public static class Corridor extends StrongholdPiece {
        Corridor(int genDepth, BoundingBox box, int direction) {
            super(genDepth, box, direction);
            open(direction);
            open((direction + 2) % 4);
        }

        @Override
        public void addChildren(StructurePiece start, StructurePieceAccessor pieces, RandomSource random) {
            StartPiece root = (StartPiece) start;
            BlockPos at = exit(direction, 1);
            if (root.portalRoomPiece == null && genDepth >= 3 && random.nextInt(3) > 0) {
                PortalRoom room = new PortalRoom(genDepth + 1, boxAlong(at.getX(), at.getY(), at.getZ(), direction, 11, 11, 8), direction);
                if (attach(root, pieces, room) != null) { root.portalRoomPiece = room; return; }
            }
            attach(root, pieces, new Crossing(genDepth + 1, boxAlong(at.getX(), at.getY(), at.getZ(), direction, 5, 5, 5), direction));
        }
    }

    public static class PortalRoom extends StrongholdPiece {
        PortalRoom(int genDepth, BoundingBox box, int direction) {
            super(genDepth, box, direction);
            open((direction + 2) % 4);
        }

        @Override
        void decorate(WorldGenLevel level, BoundingBox chunkBox) {
            // Only twelve plain end portal frame states at y 1 are set here; Minecraft's portal
            // room also faces the frames, gives each an eye by random chance, and adds lava,
            // stairs and a silverfish spawner.
            int cx = (boundingBox.getXSpan() - 1) / 2, cz = (boundingBox.getZSpan() - 1) / 2;
            for (int o = -1; o <= 1; o++) {
                placeBlock(level, Blocks.END_PORTAL_FRAME.defaultBlockState(), cx + o, 1, cz - 2, chunkBox);
                placeBlock(level, Blocks.END_PORTAL_FRAME.defaultBlockState(), cx + o, 1, cz + 2, chunkBox);
                placeBlock(level, Blocks.END_PORTAL_FRAME.defaultBlockState(), cx - 2, 1, cz + o, chunkBox);
                placeBlock(level, Blocks.END_PORTAL_FRAME.defaultBlockState(), cx + 2, 1, cz + o, chunkBox);
            }
        }
    }
}
