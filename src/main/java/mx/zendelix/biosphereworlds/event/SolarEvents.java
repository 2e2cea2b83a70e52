/*
 * Connects the Solar Systems world type to server events: the planet locate command and its
 * teleport subcommand, two periodic guide packets per player, tagging loaded chunks with the
 * layout, spawn placement, and guardian and explosion hooks passed on to SolarGuardians. Most
 * handlers first check that the level's generator is a SolarChunkGenerator and return silently
 * otherwise, then read systems and bodies from that generator's layout. The locate listing gives
 * each planet a clickable teleport command built from its floored x and z, and the teleport
 * handler finds the planet again by matching those same floored values. legacyGuardians and
 * protectShell pass their events on without the generator check.
 */
package mx.zendelix.biosphereworlds.event;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.Comparator;
import java.util.List;

import mx.zendelix.biosphereworlds.config.SolarConfig;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkAccess;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkGenerator;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarGuardians;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarLayout;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarPlanetGuide;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Solar Systems commands, spawn placement, periodic guide synchronization and guardian hooks.
 */
@EventBusSubscriber
public final class SolarEvents {
    private SolarEvents() {
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // Builds /biospheres locate planets and /biospheres locate planets teleport <dimension>
        // <x> <z>. The permission level 2 requirement sits on the "planets" node, so it also gates
        // the teleport child. Coordinates are bounded to ±30,000,000.
        event.getDispatcher().register(Commands.literal("biospheres")
                .then(Commands.literal("locate")
                        .then(Commands.literal("planets")
                                .requires(source -> source.hasPermission(2))
                                .executes(context -> locatePlanets(context.getSource()))
                                .then(Commands.literal("teleport")
                                        .then(Commands.argument("dimension", DimensionArgument.dimension())
                                                .then(Commands.argument("x", IntegerArgumentType.integer(
                                                        -30000000,
                                                        30000000))
                                                        .then(Commands.argument("z", IntegerArgumentType.integer(
                                                                -30000000,
                                                                30000000))
                                                                .executes(context -> teleportToPlanet(
                                                                        context.getSource(),
                                                                        DimensionArgument.getDimension(
                                                                                context,
                                                                                "dimension"),
                                                                        IntegerArgumentType.getInteger(
                                                                                context,
                                                                                "x"),
                                                                        IntegerArgumentType.getInteger(
                                                                                context,
                                                                                "z"))))))))));
    }

    /**
     * Returns the number of planets listed as the command result, or 0 when the sender is not a
     * player, the level is not solar, or the player is outside every system.
     */
    private static int locatePlanets(CommandSourceStack source) {
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendFailure(Component.translatable(
                    "commands.biosphereworlds.planets.player_only"));
            return 0;
        }
        if (!(player.serverLevel().getChunkSource().getGenerator() instanceof SolarChunkGenerator generator)) {
            source.sendFailure(Component.translatable(
                    "commands.biosphereworlds.planets.solar_only"));
            return 0;
        }

        Vec3 position = player.position();
        // systemContaining may return null between systems, which is why this path checks; the
        // other handlers use systemAtBlock and do not check for null.
        SolarLayout.System system = generator.layout().systemContaining(position.x, position.z);
        if (system == null) {
            source.sendFailure(Component.translatable(
                    "commands.biosphereworlds.planets.outside_system"));
            return 0;
        }

        // Central bodies are dropped, and the rest are sorted nearest first by squared 3D
        // distance, which orders them the same as true distance without a square root per
        // comparison.
        List<SolarLayout.Body> planets = system.bodies().stream()
                .filter(body -> !body.central())
                .sorted(Comparator.comparingDouble(body -> position.distanceToSqr(
                        body.x(), body.y(), body.z())))
                .toList();
        source.sendSuccess(() -> Component.translatable(
                "commands.biosphereworlds.planets.header", planets.size()), false);

        for (SolarLayout.Body planet : planets) {
            // The switch covers all three climates, so each planet gets a translated label.
            MutableComponent climate = Component.translatable(switch (planet.climate()) {
                case HOT -> "commands.biosphereworlds.planets.climate.hot";
                case TEMPERATE -> "commands.biosphereworlds.planets.climate.temperate";
                case COLD -> "commands.biosphereworlds.planets.climate.cold";
            });
            // The displayed distance is rounded Euclidean distance; for example, a squared
            // distance of 90,000 shows as 300.
            long distance = Math.round(Math.sqrt(position.distanceToSqr(
                    planet.x(), planet.y(), planet.z())));
            // Math.floor maps -12.3 to -13, where a plain cast would give -12; the teleport
            // handler floors the same way, so the clicked values match the planet again.
            int x = (int) Math.floor(planet.x());
            int y = (int) Math.floor(planet.y());
            int z = (int) Math.floor(planet.z());
            // The click runs this text as a command for the player, so it carries the current
            // dimension and the same floored x and z shown to the player, and it goes through the
            // same permission check.
            String command = "/biospheres locate planets teleport "
                    + player.serverLevel().dimension().location()
                    + " " + x + " " + z;
            MutableComponent coordinates = Component.translatable(
                    "commands.biosphereworlds.planets.coordinates", x, y, z)
                    .withStyle(style -> style.withColor(ChatFormatting.GREEN)
                            .withClickEvent(new ClickEvent(
                                    ClickEvent.Action.RUN_COMMAND, command))
                            .withHoverEvent(new HoverEvent(
                                    HoverEvent.Action.SHOW_TEXT,
                                    Component.translatable(
                                            "commands.biosphereworlds.planets.teleport_hint"))));
            // The number shown is the planet's index in the unsorted system.bodies() list, not its
            // place in the distance order, so it does not change as the player moves.
            source.sendSuccess(() -> Component.translatable(
                    "commands.biosphereworlds.planets.entry",
                    system.bodies().indexOf(planet), climate, coordinates, distance), false);
        }
        return planets.size();
    }

    /**
     * Returns 1 after a teleport and 0 on any rejected request.
     */
    private static int teleportToPlanet(CommandSourceStack source, ServerLevel destination, int x, int z) {
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendFailure(Component.translatable(
                    "commands.biosphereworlds.planets.player_only"));
            return 0;
        }
        ServerLevel level = player.serverLevel();
        if (!(level.getChunkSource().getGenerator() instanceof SolarChunkGenerator generator)) {
            source.sendFailure(Component.translatable(
                    "commands.biosphereworlds.planets.solar_only"));
            return 0;
        }
        // Levels are compared by reference: the dimension argument must be the level the player is
        // in now, so a teleport never crosses dimensions.
        if (level != destination) {
            source.sendFailure(Component.translatable(
                    "commands.biosphereworlds.planets.wrong_dimension"));
            return 0;
        }

        // Only coordinates that exactly equal a planet's floored centre are accepted; any other x
        // and z, even inside the system, fail as an invalid planet.
        SolarLayout.System system = generator.layout().systemAtBlock(x, z);
        SolarLayout.Body planet = system.bodies().stream()
                .filter(body -> !body.central()
                        && (int) Math.floor(body.x()) == x
                        && (int) Math.floor(body.z()) == z)
                .findFirst()
                .orElse(null);
        if (planet == null) {
            source.sendFailure(Component.translatable(
                    "commands.biosphereworlds.planets.invalid_planet"));
            return 0;
        }

        // The player is placed on the planet's surface at its centre, centred on the block, at the
        // worldgen surface height the spawn also uses, so there is no fall to survive.
        int y = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level,
                level.getChunkSource().randomState());
        // The player is dismounted, and velocity and fall distance are reset, so no earlier motion
        // or built-up fall damage carries over to the arrival.
        player.stopRiding();
        player.teleportTo(x + 0.5, y, z + 0.5);
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0.0F;
        source.sendSuccess(() -> Component.translatable(
                "commands.biosphereworlds.planets.teleported", x, y, z), false);
        return 1;
    }

    /**
     * Sends the containing system's centre and radius twice a second, on every tenth tick at 20
     * ticks per second.
     */
    @SubscribeEvent
    public static void guide(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(player.serverLevel().getChunkSource().getGenerator() instanceof SolarChunkGenerator generator)) {
            return;
        }
        if (!SolarConfig.OPTIONS.SOLAR_GUIDE_ENABLED.get()) {
            return;
        }
        // Clients that have not registered this payload's channel are skipped, so they never
        // receive a packet they cannot decode.
        if (player.tickCount % 10 != 0 || !player.connection.hasChannel(SolarGuidePayload.TYPE)) {
            return;
        }
        SolarLayout.Body center = generator.layout()
                .systemAtBlock(player.getX(), player.getZ())
                .central();
        PacketDistributor.sendToPlayer(player, new SolarGuidePayload(
                player.level().dimension().location().toString(),
                center.x(),
                center.z(),
                generator.layout().params().systemRadius()));
    }

    /**
     * Independent of guide(): it has its own setting, but because both handlers use the tenth-tick
     * rule, a player with both enabled gets two packets on the same tick.
     */
    @SubscribeEvent
    public static void planetGuides(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(player.serverLevel().getChunkSource().getGenerator() instanceof SolarChunkGenerator generator)) {
            return;
        }
        if (!SolarConfig.OPTIONS.SOLAR_PLANET_GUIDES_ENABLED.get()) {
            return;
        }
        if (player.tickCount % 10 != 0 || !player.connection.hasChannel(SolarPlanetGuidePayload.TYPE)) {
            return;
        }
        SolarLayout.System system = generator.layout().systemAtBlock(player.getX(), player.getZ());
        SolarLayout.Body center = system.central();
        // The markers are computed from the player's full position; the payload codec accepts at
        // most 16 of them.
        List<SolarPlanetGuide.Marker> planets = SolarPlanetGuide.markers(
                system, player.getX(), player.getY(), player.getZ());
        PacketDistributor.sendToPlayer(player, new SolarPlanetGuidePayload(
                new SolarGuidePayload(
                        player.level().dimension().location().toString(),
                        center.x(),
                        center.z(),
                        generator.layout().params().systemRadius()),
                planets));
    }

    /**
     * Gives every loaded chunk of a solar level the generator's layout; the cast expects every
     * chunk to implement SolarChunkAccess.
     */
    @SubscribeEvent
    public static void chunkLoaded(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(level.getChunkSource().getGenerator() instanceof SolarChunkGenerator generator)) {
            return;
        }
        ((SolarChunkAccess) event.getChunk()).biosphereworlds$solarLayout(generator.layout());
    }

    /**
     * Places the world spawn on the surface of the first temperate planet of the origin system.
     * Structure generation must be enabled.
     */
    @SubscribeEvent
    public static void spawnPosition(LevelEvent.CreateSpawnPosition event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(level.getChunkSource().getGenerator() instanceof SolarChunkGenerator generator)) {
            return;
        }

        // The exception propagates out of the spawn event, so world setup cannot continue without
        // structures.
        if (!level.getServer().getWorldData().worldGenOptions().generateStructures()) {
            throw new IllegalStateException(
                    "Solar Systems requires Generate Structures: each system must contain a stronghold");
        }
        // Uses the system at cell (0, 0) and its first temperate non-central body in list order;
        // orElseThrow fails if that system has no temperate planet.
        SolarLayout.Body planet = generator.layout().systemAtCell(0, 0).bodies().stream()
                .filter(b -> !b.central() && b.climate() == SolarLayout.Climate.TEMPERATE)
                .findFirst()
                .orElseThrow();

        int x = (int) Math.floor(planet.x());
        int z = (int) Math.floor(planet.z());
        int y = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level,
                level.getChunkSource().randomState());
        BlockPos spawn = new BlockPos(x, y, z);
        // Sets the spawn with an angle of 0.
        event.getSettings().setSpawn(spawn, 0.0F);
        // Cancelling the event keeps vanilla from choosing its own spawn point over the one just
        // set.
        event.setCanceled(true);
    }

    /**
     * Runs for every level tick with no solar-generator check.
     */
    @SubscribeEvent
    public static void legacyGuardians(LevelTickEvent.Post event) {
        SolarGuardians.tickLegacy(event);
    }

    /**
     * Spawn position checks and spawn finalization are passed to SolarGuardians only in solar
     * levels.
     */
    @SubscribeEvent
    public static void guardianPosition(MobSpawnEvent.PositionCheck event) {
        if (event.getLevel() instanceof ServerLevel level
                && level.getChunkSource().getGenerator() instanceof SolarChunkGenerator) {
            SolarGuardians.adjustSpawn(event);
        }
    }

    @SubscribeEvent
    public static void guardianFinalized(FinalizeSpawnEvent event) {
        if (event.getLevel() instanceof ServerLevel level
                && level.getChunkSource().getGenerator() instanceof SolarChunkGenerator) {
            SolarGuardians.markSpawn(event);
        }
    }

    /**
     * Every explosion is passed to SolarGuardians, whatever the level's generator.
     */
    @SubscribeEvent
    public static void protectShell(ExplosionEvent.Detonate event) {
        SolarGuardians.protectShell(event);
    }
}
