// Stand-in for the host (Minecraft): plain replacement, not the real class.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;

public class BufferUploader {
    public record Draw(MeshData mesh, RenderSystem.State state) {}

    private static final List<Draw> DRAWN = new ArrayList<>();

    /**
     * Unlike Minecraft, draws nothing; it only appends the mesh and RenderSystem's state to DRAWN.
     */
    public static void drawWithShader(MeshData mesh) {
        if (RenderSystem.getShader() == null) throw new IllegalStateException("No shader set");
        DRAWN.add(new Draw(mesh, RenderSystem.state()));
    }

    public static List<Draw> drawn() { return DRAWN; }
}
