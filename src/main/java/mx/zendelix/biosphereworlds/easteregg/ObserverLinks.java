/*
 * Lets an observer override the output of a Create Redstone Link receiver, through reflection
 * bound only when Create is loaded. find checks that the block at a position is a live, listening
 * link receiver in a loaded chunk and wraps it in a Target. Target.update then forces a signal
 * level or, given a negative signal, restores what the link network would supply. Both run only on
 * the server thread and only in levels where ObserverEvents applies.
 */
package mx.zendelix.biosphereworlds.easteregg;

import java.lang.reflect.Method;

import mx.zendelix.biosphereworlds.BiosphereWorlds;
import mx.zendelix.biosphereworlds.config.EasterEggConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.fml.ModList;

/** Optional Create Redstone Link coupling, bound by reflection only when Create is present. */
final class ObserverLinks {
    private ObserverLinks() {}

    static Target find(ServerLevel level, BlockPos pos) {
        // A call that comes off the server thread also gets null.
        if (!ObserverEvents.applies(level) || !EasterEggConfig.ENABLED.get()
            || !level.getServer().isSameThread()) return null;
        if (!ModList.get().isLoaded("create")) return null;
        // CreateApi is first touched after the isLoaded check, so its class lookups run only with
        // Create present; null means binding failed and the coupling stays unavailable.
        Api api = CreateApi.API;
        if (api == null) return null;
        LevelChunk chunk = level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null) return null;
        // The block entity is read from the loaded chunk's map; a missing one fails the isInstance
        // test.
        BlockEntity block = chunk.getBlockEntities().get(pos);
        if (!api.blockType.isInstance(block)) return null;
        try {
            if (api.receiver(block) == null) return null;
        } catch (ReflectiveOperationException exception) {
            BiosphereWorlds.LOGGER.debug("Observer: Create receiver unavailable at {}", pos, exception);
            return null;
        }
        return new Target(block, api);
    }

    static final class Target {
        private final BlockEntity block;
        private final Api api;
        /**
         * True while this Target's last successful update forced a level; it decides whether a
         * restore is still needed.
         */
        private boolean overridden;

        private Target(BlockEntity block, Api api) {
            this.block = block;
            this.api = api;
        }

        void update(ServerLevel level, int signal) {
            if (!ObserverEvents.applies(level) || !level.getServer().isSameThread()) return;
            // A negative signal restores the network output, which is only needed after an override.
            if (signal < 0 && !overridden) return;
            BlockPos pos = block.getBlockPos();
            LevelChunk chunk = level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
            // Nothing is done if the chunk has unloaded, or the block entity was removed or
            // replaced by another instance at the same position.
            if (chunk == null || block.isRemoved() || chunk.getBlockEntities().get(pos) != block) return;
            try {
                Object receiver = api.receiver(block);
                // A receiver that stopped listening or is no longer alive has nothing to restore,
                // so the override flag is reset.
                if (receiver == null) {
                    overridden = false;
                    return;
                }
                int effective = signal >= 0 ? signal : api.networkPower(level, receiver);
                api.setSignal.invoke(block, effective);
                // A failure before this line leaves the flag as it was, so a later negative signal
                // still retries the restore.
                overridden = signal >= 0;
            } catch (ReflectiveOperationException | RuntimeException exception) {
                BiosphereWorlds.LOGGER.debug("Observer: Create signal update unavailable at {}", pos, exception);
            }
        }
    }

    private static final class CreateApi {
        private static final Api API = load();

        private static Api load() {
            try {
                Class<?> block = Class.forName("com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity");
                Class<?> smart = Class.forName("com.simibubi.create.foundation.blockEntity.SmartBlockEntity");
                Class<?> type = Class.forName("com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType");
                Class<?> link = Class.forName("com.simibubi.create.content.redstone.link.LinkBehaviour");
                Class<?> linkable = Class.forName("com.simibubi.create.content.redstone.link.IRedstoneLinkable");
                Class<?> handler = Class.forName("com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler");
                Object network = Class.forName("com.simibubi.create.Create")
                    .getField("REDSTONE_LINK_NETWORK_HANDLER").get(null);
                return new Api(
                    block,
                    smart.getMethod("getBehaviour", type),
                    link.getField("TYPE").get(null),
                    linkable.getMethod("isListening"),
                    linkable.getMethod("isAlive"),
                    block.getMethod("setSignal", int.class),
                    handler.getMethod("getNetworkOf", LevelAccessor.class, linkable),
                    network,
                    handler.getMethod("withinRange", linkable, linkable),
                    linkable.getMethod("getTransmittedStrength")
                );
            } catch (ReflectiveOperationException | LinkageError exception) {
                // Any missing class, field or method disables the coupling with one warning, since
                // the holder initializes only once.
                BiosphereWorlds.LOGGER.warn("Observer: optional Create Redstone Link interference unavailable", exception);
                return null;
            }
        }
    }

    private record Api(Class<?> blockType, Method behaviour, Object type, Method listening, Method alive,
        Method setSignal, Method networkOf, Object network, Method withinRange, Method transmitted) {
        Object receiver(BlockEntity block) throws ReflectiveOperationException {
            Object result = behaviour.invoke(block, type);
            // The link behaviour counts as a receiver only if it exists and reports both listening
            // and alive.
            return result != null && (Boolean) listening.invoke(result) && (Boolean) alive.invoke(result)
                ? result : null;
        }

        int networkPower(ServerLevel level, Object receiver) throws ReflectiveOperationException {
            int power = 0;
            // Restored power is the strongest transmitted strength among alive links on the
            // receiver's network within its range, clamped to 0..15, and 0 when there is no such
            // link. withinRange is invoked with no instance, as a static method.
            for (Object linkable : (Iterable<?>) networkOf.invoke(network, level, receiver)) {
                if ((Boolean) alive.invoke(linkable) && (Boolean) withinRange.invoke(null, receiver, linkable)) {
                    power = Math.max(power, (Integer) transmitted.invoke(linkable));
                }
            }
            return Math.clamp(power, 0, 15);
        }
    }
}
