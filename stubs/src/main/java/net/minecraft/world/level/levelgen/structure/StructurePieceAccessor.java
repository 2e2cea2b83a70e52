// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.structure;

public interface StructurePieceAccessor {
    void addPiece(StructurePiece piece);
    StructurePiece findCollisionPiece(BoundingBox box);
}
