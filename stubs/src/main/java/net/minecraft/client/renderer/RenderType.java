// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

public record RenderType(String name, VertexFormat format, VertexFormat.Mode mode) {
    private static final RenderType LIGHTNING = new RenderType("lightning", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS);

    public static RenderType lightning() { return LIGHTNING; }
}
