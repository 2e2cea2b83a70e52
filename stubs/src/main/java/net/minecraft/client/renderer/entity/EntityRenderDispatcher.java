// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private Quaternionf cameraOrientation = new Quaternionf();

    public void prepare(Camera camera) { cameraOrientation = new Quaternionf(camera.rotation()); }

    public Quaternionf cameraOrientation() { return cameraOrientation; }
}
