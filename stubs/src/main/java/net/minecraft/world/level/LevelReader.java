// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
