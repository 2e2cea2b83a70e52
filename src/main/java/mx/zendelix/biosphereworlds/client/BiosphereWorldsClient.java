/*
 * Client-only side of the mod. It registers a config screen that opens the Easter egg config
 * straight at its "Easter Egg" section, a renderer for the observer entity, two after-sky render
 * hooks, and a logout reset. The network receivers store the latest sun or planet guide payload
 * together with the level it arrived in and an expiry 40 game ticks ahead. The render hooks draw
 * camera-facing star sprites only while that payload is unexpired, the level is unchanged and the
 * config toggle is on. So the guides fade out unless fresh payloads keep arriving.
 */
package mx.zendelix.biosphereworlds.client;

import com.mojang.blaze3d.systems.RenderSystem;

import mx.zendelix.biosphereworlds.BiosphereWorlds;
import mx.zendelix.biosphereworlds.config.EasterEggConfig;
import mx.zendelix.biosphereworlds.config.SolarConfig;
import mx.zendelix.biosphereworlds.easteregg.ObserverEntity;
import mx.zendelix.biosphereworlds.event.SolarGuidePayload;
import mx.zendelix.biosphereworlds.event.SolarPlanetGuidePayload;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarLayout;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarPlanetGuide;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = BiosphereWorlds.MODID, dist = Dist.CLIENT)
public class BiosphereWorldsClient {
    /**
     * One texture is shared by the sun halo, the sun core and every planet sprite.
     */
    private static final ResourceLocation GUIDE_TEXTURE = BiosphereWorlds.prefix(
        "textures/environment/solar_guide.png"
    );
    /**
     * Written by the receivers and read each frame by the renderers. A null payload means nothing
     * to draw. The level is stored so a dimension change or reconnect is caught by an identity
     * check.
     */
    private static SolarGuidePayload guide;
    private static ClientLevel guideLevel;
    private static long guideExpires;
    private static SolarPlanetGuidePayload planetGuides;
    private static ClientLevel planetGuideLevel;
    private static long planetGuidesExpire;

    public BiosphereWorldsClient(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerExtensionPoint(
            IConfigScreenFactory.class,
            (container, parent) -> new ConfigurationScreen(container, parent, (screen, type, config, title) -> {
                if (config.getSpec() != EasterEggConfig.SPEC) {
                    return new ConfigurationScreen.ConfigurationSectionScreen(screen, type, config, title);
                }
                // For the Easter egg spec, both the values and the spec are looked up under the
                // "Easter Egg" path. The screen then lists that section's entries directly, and
                // the filter passes each element through unchanged.
                var values = (com.electronwill.nightconfig.core.UnmodifiableConfig) EasterEggConfig.SPEC.getValues().get("Easter Egg");
                var specs = (com.electronwill.nightconfig.core.UnmodifiableConfig) EasterEggConfig.SPEC.getSpec().get("Easter Egg");
                var context = ConfigurationScreen.ConfigurationSectionScreen.Context.top(
                    config.getModId(), screen, config, (section, key, element) -> element
                );
                return new ConfigurationScreen.ConfigurationSectionScreen(
                    context, screen, specs.valueMap(), "Easter Egg", values.entrySet(), title
                );
            })
        );
        modEventBus.addListener((net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers event) ->
            event.registerEntityRenderer(ObserverEntity.TYPE.get(), ObserverRenderer::new));
        NeoForge.EVENT_BUS.addListener(BiosphereWorldsClient::renderGuide);
        NeoForge.EVENT_BUS.addListener(BiosphereWorldsClient::renderPlanetGuides);
        // Clears both payloads and the level references so a new session starts with no guides and
        // the old ClientLevel is not kept. The expiry times may stay stale because a null payload
        // already blocks drawing.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> {
            guide = null;
            guideLevel = null;
            planetGuides = null;
            planetGuideLevel = null;
        });
    }

    /**
     * Drops payloads whose dimension id string differs from the current level's. This check runs
     * before the config check, so a mismatched payload leaves any stored guide alone even when
     * guides are disabled. For example, received at game time 1000, the guide stays drawable
     * through tick 1040, since the renderer rejects only a time greater than the expiry.
     */
    public static void receiveGuide(SolarGuidePayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || !level.dimension().location().toString().equals(payload.dimension())) {
            return;
        }
        if (!SolarConfig.OPTIONS.SOLAR_GUIDE_ENABLED.get()) {
            guide = null;
            guideLevel = null;
            return;
        }
        guide = payload;
        guideLevel = level;
        guideExpires = level.getGameTime() + 40L;
    }

    /**
     * Runs for every level render stage, but draws only in AFTER_SKY so the sprite sits over the
     * sky.
     */
    private static void renderGuide(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (guide == null
            || minecraft.level != guideLevel
            || minecraft.player == null
            || guideLevel.getGameTime() > guideExpires) {
            return;
        }
        // Checked again every frame so turning the option off hides the guide at once instead of
        // at the next payload.
        if (!SolarConfig.OPTIONS.SOLAR_GUIDE_ENABLED.get()) {
            guide = null;
            guideLevel = null;
            return;
        }
        // Fades by the player's horizontal position relative to the guide's centre and radius. A
        // non-positive result means nothing is drawn this frame.
        float opacity = SolarLayout.guideOpacity(
            minecraft.player.getX(), minecraft.player.getZ(),
            guide.x(), guide.z(), guide.radius()
        );
        if (opacity <= 0.0F) {
            return;
        }
        // Uses only the horizontal direction from the camera to the guide. The sprite is placed 60
        // blocks out and 24 up in view space, then rotated by the camera so the quad faces it. For
        // example, dx=30 and dz=40 give a horizontal distance of 50 and an offset of (36, 24, 48).
        // The 0.001 guard avoids dividing by nearly zero when the camera is straight above the
        // target.
        Camera camera = event.getCamera();
        double dx = guide.x() - camera.getPosition().x;
        double dz = guide.z() - camera.getPosition().z;
        double horizontal = Math.hypot(dx, dz);
        if (horizontal < 0.001) {
            return;
        }
        org.joml.Matrix4f matrix = new org.joml.Matrix4f(event.getModelViewMatrix())
            .translate((float) (dx / horizontal * 60.0), 24.0F, (float) (dz / horizontal * 60.0))
            .rotate(camera.rotation());
        float time = guideLevel.getGameTime() + event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // The sine has a period of 100 ticks, so the pulse swings between 0.88 and 1.0.
        float pulse = 0.94F + 0.06F * (float) Math.sin(time * Math.PI / 50.0);
        // The shader is saved and all GL state changes are undone in finally, so an exception
        // while drawing cannot leave depth testing off for later stages. Depth testing is off so
        // the sprite shows through terrain.
        var previousShader = RenderSystem.getShader();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, GUIDE_TEXTURE);
        try {
            // A large, faint violet halo at 18% opacity is drawn first, then a small white core
            // whose alpha pulses.
            drawStar(matrix, 2.4F * pulse, opacity * 0.18F, 170, 80, 255);
            drawStar(matrix, 1.4F, opacity * pulse, 255, 255, 255);
        } finally {
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
            RenderSystem.setShader(() -> previousShader);
        }
    }

    /**
     * Unlike receiveGuide, the config toggle is checked before the dimension, so disabling guides
     * clears them even for a payload from another dimension. The dimension comes from the
     * payload's system entry.
     */
    public static void receivePlanetGuides(SolarPlanetGuidePayload payload) {
        if (!SolarConfig.OPTIONS.SOLAR_PLANET_GUIDES_ENABLED.get()) {
            planetGuides = null;
            planetGuideLevel = null;
            return;
        }
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null
            || !level.dimension().location().toString().equals(payload.system().dimension())) {
            return;
        }
        planetGuides = payload;
        planetGuideLevel = level;
        planetGuidesExpire = level.getGameTime() + 40L;
    }

    private static void renderPlanetGuides(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) {
            return;
        }
        if (!SolarConfig.OPTIONS.SOLAR_PLANET_GUIDES_ENABLED.get()) {
            planetGuides = null;
            planetGuideLevel = null;
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (planetGuides == null
            || minecraft.level != planetGuideLevel
            || minecraft.player == null
            || planetGuideLevel.getGameTime() > planetGuidesExpire) {
            return;
        }
        // The system centre and radius give one fade envelope for all planets. Each planet then
        // scales it by a factor that depends on day time, partial tick and its slot.
        var sun = planetGuides.system();
        float envelope = SolarLayout.guideOpacity(
            minecraft.player.getX(), minecraft.player.getZ(),
            sun.x(), sun.z(), sun.radius()
        );
        if (envelope <= 0.0F) {
            return;
        }
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        long dayTime = planetGuideLevel.getDayTime();
        Camera camera = event.getCamera();
        var previousShader = RenderSystem.getShader();
        // Blend, depth and shader state are set lazily on the first visible planet. The finally
        // block restores state only when it was changed, so a frame with no visible planets
        // touches no render state.
        boolean drawing = false;
        try {
            for (var planet : planetGuides.planets()) {
                float opacity = envelope * SolarPlanetGuide.opacity(dayTime, partial, planet.slot());
                if (opacity <= 0.0F) {
                    continue;
                }
                double dx = planet.x() - camera.getPosition().x;
                double dz = planet.z() - camera.getPosition().z;
                double horizontal = Math.hypot(dx, dz);
                if (horizontal < 0.001) {
                    continue;
                }
                // Planets sit 30 up, above the sun guide's 24, at the same 60-block distance.
                org.joml.Matrix4f matrix = new org.joml.Matrix4f(event.getModelViewMatrix())
                    .translate((float) (dx / horizontal * 60.0), 30.0F, (float) (dz / horizontal * 60.0))
                    .rotate(camera.rotation());
                if (!drawing) {
                    drawing = true;
                    RenderSystem.enableBlend();
                    RenderSystem.defaultBlendFunc();
                    RenderSystem.disableDepthTest();
                    RenderSystem.depthMask(false);
                    RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
                    RenderSystem.setShaderTexture(0, GUIDE_TEXTURE);
                }
                // The colour is packed as 0xRRGGBB. For example, 0x3366FF splits into 51, 102,
                // 255. Each planet gets a faint halo at 15% opacity under a solid core.
                int color = planet.color();
                drawStar(matrix, 1.5F, opacity * 0.15F, color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF);
                drawStar(matrix, 0.8F, opacity, color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF);
            }
        } finally {
            if (drawing) {
                RenderSystem.depthMask(true);
                RenderSystem.enableDepthTest();
                RenderSystem.disableBlend();
                RenderSystem.setShader(() -> previousShader);
            }
        }
    }

    /**
     * Builds and draws one quad centred on the matrix origin, with side 2×size, using whatever
     * shader and texture the caller bound. The alpha is scaled to 0–255 and clamped, so 0.09
     * becomes 22 and values above 1 become 255. The lower vertices take v=1, so the texture
     * appears upright. Each call uploads its own buffer immediately.
     */
    private static void drawStar(org.joml.Matrix4f matrix, float size, float alpha, int red, int green, int blue) {
        var buffer = com.mojang.blaze3d.vertex.Tesselator.getInstance().begin(
            com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS,
            com.mojang.blaze3d.vertex.DefaultVertexFormat.POSITION_TEX_COLOR
        );
        int a = Math.clamp((int) (alpha * 255.0F), 0, 255);
        buffer.addVertex(matrix, -size, -size, 0.0F).setUv(0.0F, 1.0F).setColor(red, green, blue, a);
        buffer.addVertex(matrix, size, -size, 0.0F).setUv(1.0F, 1.0F).setColor(red, green, blue, a);
        buffer.addVertex(matrix, size, size, 0.0F).setUv(1.0F, 0.0F).setColor(red, green, blue, a);
        buffer.addVertex(matrix, -size, size, 0.0F).setUv(0.0F, 0.0F).setColor(red, green, blue, a);
        com.mojang.blaze3d.vertex.BufferUploader.drawWithShader(buffer.buildOrThrow());
    }
}
