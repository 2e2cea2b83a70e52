// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(false), SOURCE = new FluidState(true);
    private final boolean fluid;

    private FluidState(boolean fluid) { this.fluid = fluid; }

    public boolean isEmpty() { return !fluid; }
}
