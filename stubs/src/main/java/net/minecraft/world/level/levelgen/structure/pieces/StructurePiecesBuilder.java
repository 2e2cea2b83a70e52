// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructurePieceAccessor;

public class StructurePiecesBuilder implements StructurePieceAccessor {
    private final List<StructurePiece> pieces = new ArrayList<>();

    @Override public void addPiece(StructurePiece piece) { pieces.add(piece); }

    @Override public StructurePiece findCollisionPiece(BoundingBox box) {
        for (StructurePiece piece : pieces) if (piece.getBoundingBox().intersects(box)) return piece;
        return null;
    }

    public BoundingBox getBoundingBox() { return StructurePiece.createBoundingBox(pieces.stream()); }

    public boolean isEmpty() { return pieces.isEmpty(); }

    public void clear() { pieces.clear(); }

    public PiecesContainer build() { return new PiecesContainer(pieces); }
}
