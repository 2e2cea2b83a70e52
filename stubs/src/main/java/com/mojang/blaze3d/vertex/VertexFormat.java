// Stand-in for the host (Minecraft): plain replacement, not the real class.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record VertexFormat(String name, List<String> elements) {
    public enum Mode {
        LINES(2), TRIANGLES(3), QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) { this.primitiveLength = primitiveLength; }
    }
}
