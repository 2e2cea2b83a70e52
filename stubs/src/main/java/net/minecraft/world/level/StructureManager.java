// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final LevelAccessor level;
    private final Map<Long, Map<Structure, StructureStart>> starts;

    public StructureManager(LevelAccessor level) { this(level, new ConcurrentHashMap<>()); }

    private StructureManager(LevelAccessor level, Map<Long, Map<Structure, StructureStart>> starts) {
        this.level = level;
        this.starts = starts;
    }

    public StructureManager forWorldGenRegion(WorldGenRegion region) { return new StructureManager(region, starts); }

    public StructureStart getStartForStructure(SectionPos pos, Structure structure, ChunkAccess chunk) {
        StructureStart start = chunk.getStartForStructure(structure);
        // Falls back to a map shared with every manager made by forWorldGenRegion, while Minecraft
        // reads the start only from the chunk passed in.
        return start != null ? start : starts.getOrDefault(ChunkPos.asLong(pos.x(), pos.z()), Map.of()).get(structure);
    }

    public void setStartForStructure(SectionPos pos, Structure structure, StructureStart start, ChunkAccess chunk) {
        chunk.setStartForStructure(structure, start);
        // Also records the start in that shared map, while Minecraft stores it only on the chunk.
        starts.computeIfAbsent(ChunkPos.asLong(pos.x(), pos.z()), key -> new ConcurrentHashMap<>()).put(structure, start);
    }

    public List<StructureStart> startsIntersecting(BoundingBox box) {
        return starts.values().stream().flatMap(map -> map.values().stream())
                .filter(start -> start.isValid() && start.getBoundingBox().intersects(box)).toList();
    }
}
