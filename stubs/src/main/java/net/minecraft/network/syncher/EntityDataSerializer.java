// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<T> type) {
}
