// Stand-in for the host (Minecraft): plain replacement, not the real class.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft, changes no OpenGL state; each call only sets a static field.
 */
public class RenderSystem {
    public record State(ShaderInstance shader, ResourceLocation texture0, boolean blend, boolean defaultBlendFunc, boolean depthTest, boolean depthMask) {}

    private static ShaderInstance shader;
    private static final ResourceLocation[] textures = new ResourceLocation[12];
    private static boolean blend, defaultBlendFunc, depthTest = true, depthMask = true;

    public static ShaderInstance getShader() { return shader; }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    public static void setShaderTexture(int unit, ResourceLocation texture) { textures[unit] = texture; }

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void defaultBlendFunc() { defaultBlendFunc = true; }

    public static void enableDepthTest() { depthTest = true; }

    public static void disableDepthTest() { depthTest = false; }

    public static void depthMask(boolean write) { depthMask = write; }

    /**
     * Has no Minecraft counterpart; it reports the texture of unit 0 only.
     */
    public static State state() { return new State(shader, textures[0], blend, defaultBlendFunc, depthTest, depthMask); }
}
