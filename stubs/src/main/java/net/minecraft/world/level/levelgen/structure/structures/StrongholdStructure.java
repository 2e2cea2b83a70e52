// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

/**
 * Builds strongholds as Minecraft does, except that retries stop after 64 seeds, a layout lacking
 * a portal room leaves no pieces, and nothing is moved below sea level.
 */
public class StrongholdStructure extends Structure {
    public StrongholdStructure(StructureSettings settings) { super(settings); }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        BlockPos at = new BlockPos(context.chunkPos().getMinBlockX(), 0, context.chunkPos().getMinBlockZ());
        return Optional.of(new GenerationStub(at, builder -> generatePieces(builder, context)));
    }

    private static void generatePieces(StructurePiecesBuilder builder, GenerationContext context) {
        int attempt = 0;
        StrongholdPieces.StartPiece start;
        do {
            builder.clear();
            context.random().setLargeFeatureSeed(context.seed() + attempt++, context.chunkPos().x, context.chunkPos().z);
            StrongholdPieces.resetPieces();
            start = new StrongholdPieces.StartPiece(context.random(), context.chunkPos().getBlockX(2), context.chunkPos().getBlockZ(2));
            builder.addPiece(start);
            start.addChildren(start, builder, context.random());
            while (!start.pendingChildren.isEmpty()) {
                StructurePiece piece = start.pendingChildren.remove(context.random().nextInt(start.pendingChildren.size()));
                piece.addChildren(start, builder, context.random());
            }
        } while ((builder.isEmpty() || start.portalRoomPiece == null) && attempt < 64);
        if (start.portalRoomPiece == null) builder.clear();
    }
}
