/*
 * Takes energy from the block at a position for an observer, under a shared drain budget. drain
 * first tries the AE2 grid reached through that block, when AE2 is loaded and its API could be
 * bound by reflection. It falls back to the NeoForge energy capability only when the grid gave
 * nothing. Both paths ask the budget how much to take, given the stored amount, and then report
 * what was really taken back to it. The budget is keyed by the position for plain storage and by
 * the grid object for AE2.
 */
package mx.zendelix.biosphereworlds.easteregg;

import java.lang.reflect.Method;

import mx.zendelix.biosphereworlds.BiosphereWorlds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

/** Optional AE2 and NeoForge Energy drain. The AE2 API is bound by reflection only when AE2 is present. */
final class ObserverEnergy {
    private ObserverEnergy() {}

    static int drain(ServerLevel level, BlockPos pos, ObserverRules.DrainBudget budget) {
        // An unloaded chunk yields 0 at once; getChunkNow does not load it, so draining never
        // forces a chunk to load.
        if (level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) == null) return 0;
        if (ModList.get().isLoaded("ae2")) {
            // Ae2.API is touched only inside this branch, so its reflective lookup runs lazily on
            // first use and only with AE2 present; a failed lookup leaves it null for the rest of
            // the run.
            int drained = Ae2.API == null ? 0 : Ae2.API.drain(level, pos, budget);
            if (drained > 0) return drained;
        }
        // The first face whose storage allows extraction settles the result; later faces are not
        // tried, even when it yields 0.
        for (Direction face : Direction.values()) {
            IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, face);
            if (energy == null || !energy.canExtract()) continue;
            int request = budget.request(pos, energy.getEnergyStored());
            if (request == 0) return 0;
            // The reported amount is clamped into 0..request, so a storage that returns more than
            // asked or a negative value cannot push the budget out of range.
            int extracted = Math.clamp(energy.extractEnergy(request, false), 0, request);
            budget.consumed(pos, extracted);
            return extracted;
        }
        return 0;
    }

    private static final class Ae2 {
        private static final Api API = load();

        @SuppressWarnings("unchecked")
        private static Api load() {
            try {
                BlockCapability<Object, Void> host = (BlockCapability<Object, Void>) Class
                    .forName("appeng.api.AECapabilities")
                    .getField("IN_WORLD_GRID_NODE_HOST")
                    .get(null);
                Class<?> hostClass = Class.forName("appeng.api.networking.IInWorldGridNodeHost");
                Class<?> nodeClass = Class.forName("appeng.api.networking.IGridNode");
                Class<?> gridClass = Class.forName("appeng.api.networking.IGrid");
                Class<?> energyClass = Class.forName("appeng.api.networking.energy.IEnergyService");
                Class<?> sourceClass = Class.forName("appeng.api.networking.energy.IEnergySource");
                Class<?> actionClass = Class.forName("appeng.api.config.Actionable");
                Class<?> multiplierClass = Class.forName("appeng.api.config.PowerMultiplier");
                return new Api(
                    host,
                    hostClass.getMethod("getGridNode", Direction.class),
                    nodeClass.getMethod("getGrid"),
                    gridClass.getMethod("getEnergyService"),
                    energyClass.getMethod("getStoredPower"),
                    sourceClass.getMethod("extractAEPower", double.class, actionClass, multiplierClass),
                    actionClass.getField("MODULATE").get(null),
                    multiplierClass.getField("ONE").get(null)
                );
            } catch (ReflectiveOperationException | LinkageError exception) {
                // Any missing class, field or method disables the AE2 path with a single warning,
                // because the holder class initializes only once.
                BiosphereWorlds.LOGGER.warn("Observer: optional AE2 drain unavailable; public API does not match 19.2.17", exception);
                return null;
            }
        }
    }

    private record Api(BlockCapability<Object, Void> capability, Method gridNode, Method grid, Method energy,
        Method stored, Method extract, Object modulate, Object one) {
        int drain(ServerLevel level, BlockPos pos, ObserverRules.DrainBudget budget) {
            // The host is looked up with no side context; each face is then asked for its grid
            // node, and the first face that has a node decides the result.
            Object host = level.getCapability(capability, pos, null);
            if (host == null) return 0;
            try {
                for (Direction face : Direction.values()) {
                    Object node = gridNode.invoke(host, face);
                    if (node == null) continue;
                    Object network = grid.invoke(node);
                    Object energyService = energy.invoke(network);
                    double currentPower = ((Number) stored.invoke(energyService)).doubleValue();
                    // Budget units are twice AE power: the stored power is doubled for the budget,
                    // the request is halved for extraction, and the spent amount is rounded up.
                    // Example: 100 AE stored offers 200; a request of 50 extracts 25 AE, and 24.6
                    // AE actually taken counts as ceil(49.2) = 50.
                    int request = budget.request(network, (long) Math.max(0.0, currentPower * 2.0));
                    if (request == 0) return 0;
                    double extracted = ((Number) extract.invoke(energyService, request / 2.0, modulate, one)).doubleValue();
                    int spent = Math.clamp((int) Math.ceil(extracted * 2.0), 0, request);
                    budget.consumed(network, spent);
                    return spent;
                }
                return 0;
            } catch (ReflectiveOperationException | RuntimeException exception) {
                BiosphereWorlds.LOGGER.debug("Observer: optional AE2 target unavailable at {}", pos, exception);
                return 0;
            }
        }
    }
}
