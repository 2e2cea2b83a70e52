// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;
import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
    /**
     * This stub has only these two stages, as an enum; NeoForge's Stage is a class with more stage
     * constants.
     */
    public enum Stage { AFTER_SKY, AFTER_ENTITIES }

    private final Stage stage;
    private final Matrix4f modelViewMatrix;
    private final DeltaTracker partialTick;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, Matrix4f modelViewMatrix, DeltaTracker partialTick, Camera camera) {
        this.stage = stage; this.modelViewMatrix = modelViewMatrix; this.partialTick = partialTick; this.camera = camera;
    }

    public Stage getStage() { return stage; }

    public Matrix4f getModelViewMatrix() { return modelViewMatrix; }

    public DeltaTracker getPartialTick() { return partialTick; }

    public Camera getCamera() { return camera; }
}
