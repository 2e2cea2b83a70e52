/*
 * Mod entry point, built by the loader with the mod event bus and container. It first sets up
 * config, then registers the deferred registers for the observer entity type, its attachments, and
 * the solar and sphere worldgen content. It also adds two client-bound network payloads whose
 * handlers hand each payload to the client-side static receivers. Last, it hooks a server-start
 * listener on the game bus.
 */
package mx.zendelix.biosphereworlds;

import mx.zendelix.biosphereworlds.client.BiosphereWorldsClient;
import mx.zendelix.biosphereworlds.config.SphereConfig;
import mx.zendelix.biosphereworlds.easteregg.ObserverEntity;
import mx.zendelix.biosphereworlds.easteregg.ObserverEvents;
import mx.zendelix.biosphereworlds.event.SolarGuidePayload;
import mx.zendelix.biosphereworlds.event.SolarPlanetGuidePayload;
import mx.zendelix.biosphereworlds.registry.ModBiomeAccess;
import mx.zendelix.biosphereworlds.registry.ModBiomeSources;
import mx.zendelix.biosphereworlds.registry.ModCarvers;
import mx.zendelix.biosphereworlds.registry.ModDensityFunctions;
import mx.zendelix.biosphereworlds.registry.ModFeature;
import mx.zendelix.biosphereworlds.registry.SphereBiomeModifierSerializers;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarWorldgen;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(BiosphereWorlds.MODID)
public class BiosphereWorlds {
    public static final String MODID = "biosphereworlds";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public BiosphereWorlds(IEventBus modEventBus, ModContainer modContainer) {
        SphereConfig.setup(modContainer);
        ObserverEntity.TYPES.register(modEventBus);
        ObserverEvents.ATTACHMENTS.register(modEventBus);
        // Each payload gets its own listener on the same registration event, both under registrar
        // version "1". optional() lets a connection go ahead even when the other side lacks the
        // channel. The handler ignores the context and forwards only the decoded payload.
        modEventBus.addListener((RegisterPayloadHandlersEvent event) -> event
            .registrar("1")
            .optional()
            .playToClient(
                SolarGuidePayload.TYPE,
                SolarGuidePayload.STREAM_CODEC,
                (payload, context) -> BiosphereWorldsClient.receiveGuide(payload)
            ));
        modEventBus.addListener((RegisterPayloadHandlersEvent event) -> event
            .registrar("1")
            .optional()
            .playToClient(
                SolarPlanetGuidePayload.TYPE,
                SolarPlanetGuidePayload.STREAM_CODEC,
                (payload, context) -> BiosphereWorldsClient.receivePlanetGuides(payload)
            ));
        // SolarWorldgen registers itself given the bus, while the remaining lines register one
        // deferred register each.
        SolarWorldgen.register(modEventBus);
        ModDensityFunctions.DENSITY_FUNCTIONS.register(modEventBus);
        ModCarvers.CARVERS.register(modEventBus);
        ModFeature.FEATURES.register(modEventBus);
        ModBiomeSources.BIOME_SOURCES.register(modEventBus);
        SphereBiomeModifierSerializers.SERIALIZERS.register(modEventBus);
        // NeoForge.EVENT_BUS is the game bus, not the mod bus, so this listener fires each time a
        // server is about to start rather than during mod loading.
        NeoForge.EVENT_BUS.addListener(ModBiomeAccess::onServerAboutToStart);
    }

    /**
     * Builds an id in this mod's namespace. For example,
     * prefix("textures/environment/solar_guide.png") gives
     * biosphereworlds:textures/environment/solar_guide.png.
     */
    public static ResourceLocation prefix(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
