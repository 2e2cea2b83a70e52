// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public record PiecesContainer(List<StructurePiece> pieces) {
    public PiecesContainer(List<StructurePiece> pieces) { this.pieces = List.copyOf(pieces); }

    public boolean isEmpty() { return pieces.isEmpty(); }

    public BoundingBox calculateBoundingBox() { return StructurePiece.createBoundingBox(pieces.stream()); }
}
