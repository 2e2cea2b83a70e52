// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.client.renderer;

public record ShaderInstance(String name) {}
