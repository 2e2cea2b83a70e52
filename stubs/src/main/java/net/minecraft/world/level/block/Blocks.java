// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;

import static net.minecraft.world.level.block.Block.*;

public final class Blocks {
    private static final int CUBE = SOLID | OCCLUDES;
    public static final Block AIR = register("air", new Block(Block.AIR));
    public static final Block STONE = register("stone", new Block(CUBE));
    public static final Block DEEPSLATE = register("deepslate", new Block(CUBE));
    public static final Block BEDROCK = register("bedrock", new Block(CUBE));
    public static final Block DIRT = register("dirt", new Block(CUBE));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(CUBE));
    public static final Block SAND = register("sand", new Block(CUBE));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(CUBE));
    public static final Block OBSIDIAN = register("obsidian", new Block(CUBE));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(CUBE));
    public static final Block PACKED_ICE = register("packed_ice", new Block(CUBE));
    public static final Block ICE = register("ice", new Block(SOLID));
    public static final Block SNOW = register("snow", new Block(0));
    public static final Block GLASS = register("glass", new Block(SOLID));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(CUBE));
    public static final Block WATER = register("water", new Block(FLUID));
    public static final Block LAVA = register("lava", new Block(FLUID));
    public static final Block FIRE = register("fire", new BaseFireBlock());
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(CUBE | SIGNAL));
    public static final LeverBlock LEVER = register("lever", new LeverBlock());
    public static final Block SPAWNER = register("spawner", new Block(SOLID, SpawnerBlockEntity::new));
    public static final Block END_PORTAL = register("end_portal", new Block(0));
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", new Block(CUBE));

    static {
        // These ore blocks go into the registry but get no fields, unlike the game's Blocks, so
        // code reaches them only by registry id.
        for (String ore : new String[] {"coal", "copper", "iron", "gold", "redstone", "lapis", "diamond", "emerald"}) {
            register(ore + "_ore", new Block(CUBE));
            register("deepslate_" + ore + "_ore", new Block(CUBE));
        }
        for (String id : new String[] {"nether_quartz_ore", "nether_gold_ore", "ancient_debris"}) register(id, new Block(CUBE));
    }

    private Blocks() {}

    private static <B extends Block> B register(String id, B block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
