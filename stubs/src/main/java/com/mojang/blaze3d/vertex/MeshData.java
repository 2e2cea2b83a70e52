// Stand-in for the host (Minecraft): plain replacement, not the real class.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record MeshData(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
    public static final class Vertex {
        public float x, y, z, u, v;
        public int red = 255, green = 255, blue = 255, alpha = 255;

        Vertex(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    }
}
