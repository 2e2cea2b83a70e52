// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD;
    public int getId() { return ordinal(); }
}
