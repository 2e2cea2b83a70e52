// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {}
    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
