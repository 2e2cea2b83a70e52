// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");

    public static ShaderInstance getPositionTexColorShader() { return POSITION_TEX_COLOR; }
}
