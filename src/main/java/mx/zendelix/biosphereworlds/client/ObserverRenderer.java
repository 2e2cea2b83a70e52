/*
 * Draws the observer entity as glow geometry in the untextured lightning render type.
 * Camera-facing squares are layered from a large faint halo down to a small bright core. When the
 * entity reports a non-zero beam vector, a crossed-plane beam runs from the entity's origin to
 * that vector, with a flare near its end. Colours are orange-red when the entity is hostile and
 * pale blue otherwise. Nothing is drawn when the Easter egg config is off or when brightness and
 * beam are both zero.
 */
package mx.zendelix.biosphereworlds.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import mx.zendelix.biosphereworlds.config.EasterEggConfig;
import mx.zendelix.biosphereworlds.easteregg.ObserverEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class ObserverRenderer extends EntityRenderer<ObserverEntity> {
    public ObserverRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(
        ObserverEntity entity,
        float yaw,
        float partialTick,
        PoseStack poses,
        MultiBufferSource buffers,
        int packedLight
    ) {
        if (!EasterEggConfig.ENABLED.get()) {
            return;
        }
        float brightness = entity.brightness(partialTick);
        Vec3 beam = entity.beam(partialTick);
        // Drawing goes ahead if either part has something to show. With a beam but zero
        // brightness, the body squares get alpha 0 after clamping.
        if (brightness <= 0.0F && beam.lengthSqr() == 0.0) {
            return;
        }
        poses.pushPose();
        VertexConsumer vertices = buffers.getBuffer(RenderType.lightning());
        boolean hostile = entity.hostile();

        // The beam is drawn before the camera rotation is applied, so its vector is taken in world
        // axes relative to the entity origin. A wide, faint pass goes down first, then a narrow,
        // bright one.
        if (beam.lengthSqr() > 0.0) {
            beam(vertices, poses.last().pose(), beam, 0.9, 45, hostile);
            beam(vertices, poses.last().pose(), beam, 0.25, 240, hostile);
            poses.pushPose();
            // The flare sits back from the beam end by half the beam's length, capped at 1.5. A
            // beam of length 10 puts it 8.5 along, and a beam of length 2 puts it at the midpoint.
            Vec3 flare = beam.subtract(
                beam.normalize().scale(Math.min(1.5, beam.length() * 0.5))
            );
            poses.translate(flare.x, flare.y, flare.z);
            // The extra push and pop keep the flare's translation and camera rotation off the body
            // squares drawn afterwards.
            poses.mulPose(entityRenderDispatcher.cameraOrientation());
            square(vertices, poses.last().pose(), 0.75F, 0.18F, hostile);
            square(vertices, poses.last().pose(), 0.18F, 0.95F, hostile);
            poses.popPose();
        }

        poses.mulPose(entityRenderDispatcher.cameraOrientation());
        org.joml.Matrix4f matrix = poses.last().pose();
        // Three squares of shrinking size carry 9%, 30% and 100% of the brightness.
        square(vertices, matrix, 3.0F, brightness * 0.09F, hostile);
        square(vertices, matrix, 1.35F, brightness * 0.3F, hostile);
        square(vertices, matrix, 0.64F, brightness, hostile);
        poses.popPose();
    }

    /**
     * Emits two quads of width 2×width through the beam axis, at right angles to each other, so
     * the beam keeps its thickness from most view angles. The first side is end × up. A vertical
     * beam makes that cross product zero, so the side falls back to the x axis. The second side is
     * end × first side, which is perpendicular to both.
     */
    private static void beam(
        VertexConsumer vertices,
        org.joml.Matrix4f matrix,
        Vec3 end,
        double width,
        int alpha,
        boolean hostile
    ) {
        Vec3 side = end.cross(new Vec3(0.0, 1.0, 0.0)).normalize().scale(width);
        if (side.lengthSqr() == 0.0) {
            side = new Vec3(width, 0.0, 0.0);
        }
        int red = hostile ? 255 : 205;
        int green = hostile ? 100 : 230;
        int blue = hostile ? 55 : 255;
        for (int plane = 0; plane < 2; plane++) {
            vertices.addVertex(matrix, (float) -side.x, (float) -side.y, (float) -side.z)
                .setColor(red, green, blue, alpha);
            vertices.addVertex(matrix, (float) side.x, (float) side.y, (float) side.z)
                .setColor(red, green, blue, alpha);
            vertices.addVertex(matrix, (float) (end.x + side.x), (float) (end.y + side.y), (float) (end.z + side.z))
                .setColor(red, green, blue, alpha);
            vertices.addVertex(matrix, (float) (end.x - side.x), (float) (end.y - side.y), (float) (end.z - side.z))
                .setColor(red, green, blue, alpha);
            side = end.cross(side).normalize().scale(width);
        }
    }

    private static void square(
        VertexConsumer vertices,
        org.joml.Matrix4f matrix,
        float size,
        float alpha,
        boolean hostile
    ) {
        // The same alpha scaling and clamping as the client star quads, so 0.3 becomes 76.
        int a = Math.clamp((int) (alpha * 255.0F), 0, 255);
        int red = hostile ? 255 : 190;
        int green = hostile ? 100 : 225;
        int blue = hostile ? 55 : 255;
        vertices.addVertex(matrix, -size, -size, 0.0F).setColor(red, green, blue, a);
        vertices.addVertex(matrix, size, -size, 0.0F).setColor(red, green, blue, a);
        vertices.addVertex(matrix, size, size, 0.0F).setColor(red, green, blue, a);
        vertices.addVertex(matrix, -size, size, 0.0F).setColor(red, green, blue, a);
    }

    @Override
    public ResourceLocation getTextureLocation(ObserverEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
