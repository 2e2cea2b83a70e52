// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.chunk.storage;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Writes and reads chunks in a tag layout of its own, with string palettes and plain int arrays,
 * not the game's chunk format with packed block states and a data version.
 */
public class ChunkSerializer {
    private ChunkSerializer() {}

    public static CompoundTag write(ServerLevel level, ChunkAccess chunk) {
        Registry<Biome> biomes = level.registryAccess().registryOrThrow(Registries.BIOME);
        CompoundTag tag = new CompoundTag();
        tag.putInt("xPos", chunk.getPos().x);
        tag.putInt("zPos", chunk.getPos().z);
        tag.putInt("yPos", chunk.getMinSection());
        // Only full or proto is written, while the game stores the chunk's actual generation
        // status.
        tag.putString("Status", chunk instanceof LevelChunk ? "minecraft:full" : "minecraft:proto");
        ListTag sections = new ListTag();
        for (int i = 0; i < chunk.getSectionsCount(); i++) {
            LevelChunkSection section = chunk.getSection(i);
            List<String> blockPalette = new ArrayList<>(), biomePalette = new ArrayList<>();
            int[] blocks = new int[4096], biomeData = new int[64];
            for (int j = 0; j < 4096; j++)
                blocks[j] = index(blockPalette, BuiltInRegistries.BLOCK.getKey(section.getBlockState(j & 15, j >> 8, j >> 4 & 15).getBlock()));
            for (int j = 0; j < 64; j++) {
                Holder<Biome> biome = section.getNoiseBiome(j & 3, j >> 4, j >> 2 & 3);
                biomeData[j] = biome == null ? -1 : index(biomePalette, biomes.getKey(biome.value()));
            }
            CompoundTag entry = new CompoundTag();
            entry.putByte("Y", (byte) (chunk.getMinSection() + i));
            entry.put("block_palette", strings(blockPalette));
            entry.putIntArray("block_data", blocks);
            entry.put("biome_palette", strings(biomePalette));
            entry.putIntArray("biome_data", biomeData);
            sections.add(entry);
        }
        tag.put("sections", sections);
        CompoundTag heightmaps = new CompoundTag();
        chunk.getHeightmaps().forEach((type, map) -> heightmaps.putLongArray(type.getSerializationKey(), map.getRawData().clone()));
        tag.put("Heightmaps", heightmaps);
        ListTag entities = new ListTag();
        for (BlockEntity entity : chunk.getBlockEntities().values()) entities.add(entity.saveWithFullMetadata(level.registryAccess()));
        tag.put("block_entities", entities);
        return tag;
    }

    /**
     * Always returns a plain ProtoChunk and ignores poi and info, while the game returns a wrapped
     * level chunk for a full chunk.
     */
    public static ProtoChunk read(ServerLevel level, PoiManager poi, RegionStorageInfo info, ChunkPos pos, CompoundTag tag) {
        Registry<Biome> biomes = level.registryAccess().registryOrThrow(Registries.BIOME);
        ProtoChunk chunk = new ProtoChunk(pos, level);
        ListTag sections = tag.getList("sections", Tag.TAG_COMPOUND);
        for (int i = 0; i < sections.size(); i++) {
            CompoundTag entry = sections.getCompound(i);
            int index = chunk.getSectionIndexFromSectionY(entry.getByte("Y"));
            if (index < 0 || index >= chunk.getSectionsCount()) continue;
            LevelChunkSection section = chunk.getSection(index);
            ListTag blockPalette = entry.getList("block_palette", Tag.TAG_STRING);
            BlockState[] states = new BlockState[blockPalette.size()];
            for (int j = 0; j < states.length; j++) {
                Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(blockPalette.getString(j)));
                states[j] = block == null ? Blocks.AIR.defaultBlockState() : block.defaultBlockState();
            }
            int[] blocks = entry.getIntArray("block_data");
            for (int j = 0; j < blocks.length && j < 4096; j++) section.setBlockState(j & 15, j >> 8, j >> 4 & 15, states[blocks[j]]);
            ListTag biomePalette = entry.getList("biome_palette", Tag.TAG_STRING);
            List<Holder<Biome>> holders = new ArrayList<>();
            for (int j = 0; j < biomePalette.size(); j++)
                holders.add(biomes.getHolderOrThrow(ResourceKey.create(Registries.BIOME, ResourceLocation.parse(biomePalette.getString(j)))));
            int[] biomeData = entry.getIntArray("biome_data");
            for (int j = 0; j < biomeData.length && j < 64; j++)
                if (biomeData[j] >= 0) section.setNoiseBiome(j & 3, j >> 4, j >> 2 & 3, holders.get(biomeData[j]));
        }
        CompoundTag heightmaps = tag.getCompound("Heightmaps");
        Set<Heightmap.Types> missing = EnumSet.noneOf(Heightmap.Types.class);
        for (Heightmap.Types type : Heightmap.Types.values()) {
            if (heightmaps.contains(type.getSerializationKey(), Tag.TAG_LONG_ARRAY))
                chunk.getOrCreateHeightmapUnprimed(type).setRawData(heightmaps.getLongArray(type.getSerializationKey()));
            else missing.add(type);
        }
        Heightmap.primeHeightmaps(chunk, missing);
        ListTag entities = tag.getList("block_entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag entry = entities.getCompound(i);
            BlockPos at = new BlockPos(entry.getInt("x"), entry.getInt("y"), entry.getInt("z"));
            BlockEntity entity = BlockEntity.loadStatic(at, chunk.getBlockState(at), entry, level.registryAccess());
            if (entity != null) chunk.setBlockEntity(entity);
        }
        chunk.setUnsaved(false);
        return chunk;
    }

    private static int index(List<String> palette, Object id) {
        String key = String.valueOf(id);
        int at = palette.indexOf(key);
        if (at < 0) { palette.add(key); at = palette.size() - 1; }
        return at;
    }

    private static ListTag strings(List<String> values) {
        ListTag list = new ListTag();
        for (String value : values) list.add(StringTag.valueOf(value));
        return list;
    }
}
