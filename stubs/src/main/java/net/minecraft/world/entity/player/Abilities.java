// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying, mayfly;
}
