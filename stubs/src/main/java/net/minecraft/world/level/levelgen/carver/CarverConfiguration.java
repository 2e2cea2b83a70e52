// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.carver;

public class CarverConfiguration {
    public final float probability;

    public CarverConfiguration(float probability) { this.probability = probability; }
}
