// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
