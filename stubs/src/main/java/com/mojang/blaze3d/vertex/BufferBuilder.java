// Stand-in for the host (Minecraft): plain replacement, not the real class.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps vertices as objects in a list, not packed bytes as in Minecraft, and never checks the
 * format against setUv or setColor.
 */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<MeshData.Vertex> vertices = new ArrayList<>();

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) { this.mode = mode; this.format = format; }

    private MeshData.Vertex last() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building a vertex");
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) { vertices.add(new MeshData.Vertex(x, y, z)); return this; }

    @Override
    public VertexConsumer setUv(float u, float v) { MeshData.Vertex last = last(); last.u = u; last.v = v; return this; }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        MeshData.Vertex last = last();
        last.red = red; last.green = green; last.blue = blue; last.alpha = alpha;
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices.isEmpty()) throw new IllegalStateException("BufferBuilder was empty");
        if (vertices.size() % mode.primitiveLength != 0) throw new IllegalStateException("Incomplete " + mode + " primitive");
        return new MeshData(mode, format, List.copyOf(vertices));
    }
}
