// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
    private final ChunkAccess chunk;
    private final Types type;
    /**
     * One long per column, indexed x plus z times 16, holding height above the minimum build
     * height; the game packs these heights into a bit storage, so getRawData here does not give
     * the game's packed layout.
     */
    private final long[] data = new long[256];

    public Heightmap(ChunkAccess chunk, Types type) { this.chunk = chunk; this.type = type; }

    public long[] getRawData() { return data; }
    public void setRawData(long[] raw) { System.arraycopy(raw, 0, data, 0, Math.min(raw.length, data.length)); }

    public int getFirstAvailable(int x, int z) { return (int) data[(x & 15) + (z & 15) * 16] + chunk.getMinBuildHeight(); }
    private void setHeight(int x, int z, int height) { data[(x & 15) + (z & 15) * 16] = height - chunk.getMinBuildHeight(); }

    public boolean update(int x, int y, int z, BlockState state) {
        int first = getFirstAvailable(x, z);
        if (y <= first - 2) return false;
        if (type.isOpaque().test(state)) {
            if (y < first) return false;
            setHeight(x, z, y + 1);
            return true;
        }
        if (first - 1 != y) return false;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int baseX = chunk.getPos().getMinBlockX() + (x & 15), baseZ = chunk.getPos().getMinBlockZ() + (z & 15);
        for (int scan = y - 1; scan >= chunk.getMinBuildHeight(); scan--) {
            if (type.isOpaque().test(chunk.getBlockState(pos.set(baseX, scan, baseZ)))) {
                setHeight(x, z, scan + 1);
                return true;
            }
        }
        setHeight(x, z, chunk.getMinBuildHeight());
        return true;
    }

    public static void primeHeightmaps(ChunkAccess chunk, Set<Types> types) {
        if (types.isEmpty()) return;
        List<Heightmap> maps = new ArrayList<>();
        for (Types type : types) maps.add(chunk.getOrCreateHeightmapUnprimed(type));
        int top = chunk.getMinBuildHeight() + (chunk.getHighestFilledSectionIndex() + 1) * 16 - 1;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
            List<Heightmap> open = new ArrayList<>(maps);
            for (Heightmap map : maps) map.setHeight(x, z, chunk.getMinBuildHeight());
            for (int y = top; y >= chunk.getMinBuildHeight() && !open.isEmpty(); y--) {
                BlockState state = chunk.getBlockState(pos.set(chunk.getPos().getMinBlockX() + x, y, chunk.getPos().getMinBlockZ() + z));
                if (state.isAir()) continue;
                for (int i = open.size() - 1; i >= 0; i--) {
                    Heightmap map = open.get(i);
                    if (map.type.isOpaque().test(state)) {
                        map.setHeight(x, z, y + 1);
                        open.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Unlike the game's enum, these types carry no usage group such as worldgen, live world or
     * client.
     */
    public enum Types {
        WORLD_SURFACE_WG(state -> !state.isAir()),
        WORLD_SURFACE(state -> !state.isAir()),
        OCEAN_FLOOR_WG(BlockState::blocksMotion),
        OCEAN_FLOOR(BlockState::blocksMotion),
        MOTION_BLOCKING(state -> state.blocksMotion() || !state.getFluidState().isEmpty()),
        /**
         * Uses the same test as MOTION_BLOCKING here, so leaves count as opaque; in the game this
         * type also skips leaf blocks.
         */
        MOTION_BLOCKING_NO_LEAVES(state -> state.blocksMotion() || !state.getFluidState().isEmpty());

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) { this.isOpaque = isOpaque; }

        public Predicate<BlockState> isOpaque() { return isOpaque; }
        public String getSerializationKey() { return name(); }
    }
}
