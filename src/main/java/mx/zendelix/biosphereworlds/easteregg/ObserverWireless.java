/*
 * Lets ComputerCraft wireless packets be dropped near observer areas. publish stores each level's
 * area centres on the level itself, which must implement Area. blocked reads those centres through
 * methods looked up once by reflection. It tests the receiver first, then the packet's sender, and
 * any lookup or call failure lets the packet through.
 */
package mx.zendelix.biosphereworlds.easteregg;

import java.lang.reflect.Method;
import java.util.List;

import mx.zendelix.biosphereworlds.BiosphereWorlds;
import mx.zendelix.biosphereworlds.config.EasterEggConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ObserverWireless {
    public interface Area {
        List<Vec3> biospheres$observerAreas();
        void biospheres$observerAreas(List<Vec3> areas);
    }

    private ObserverWireless() {}

    public static void publish(ServerLevel level, List<Vec3> areas) {
        // Calls off the server thread, or for levels where ObserverEvents.applies is false, change
        // nothing.
        if (!ObserverEvents.applies(level) || !level.getServer().isSameThread()) return;
        ((Area) level).biospheres$observerAreas(EasterEggConfig.ENABLED.get() ? List.copyOf(areas) : List.of());
    }

    // Drops a wireless packet when either endpoint sits inside an observer area.
    public static boolean blocked(Object receiver, Object packet) {
        if (!EasterEggConfig.ENABLED.get()) return false;
        Api api = Binding.API;
        if (api == null) return false;
        try {
            if (affected((Level) api.receiverLevel.invoke(receiver), receiver, api.receiverPosition)) return true;
            Object sender = api.sender.invoke(packet);
            // The sender is only fetched when the receiver is not affected.
            return affected((Level) api.senderLevel.invoke(sender), sender, api.senderPosition);
        } catch (ReflectiveOperationException | RuntimeException ignored) { return false; }
    }

    private static boolean affected(Level level, Object endpoint, Method position) throws ReflectiveOperationException {
        if (!ObserverEvents.applies(level)) return false;
        List<Vec3> areas = ((Area) level).biospheres$observerAreas();
        if (areas.isEmpty()) return false;
        Vec3 at = (Vec3) position.invoke(endpoint);
        // Inclusive radius of INTERFERENCE_RADIUS blocks.
        for (Vec3 center : areas) if (at.distanceToSqr(center) <= ObserverRules.INTERFERENCE_RADIUS * ObserverRules.INTERFERENCE_RADIUS) return true;
        return false;
    }

    /**
     * Holds the five methods invoked on packets, receivers and senders.
     */
    private record Api(Method sender, Method receiverLevel, Method receiverPosition, Method senderLevel, Method senderPosition) {}

    /**
     * As a holder class, its lookup runs once, on the first read of API. If it fails, API stays
     * null and a single warning is logged.
     */
    private static final class Binding {
        private static final Api API = bind();

        private static Api bind() {
            try {
                Class<?> receiver = Class.forName("dan200.computercraft.api.network.PacketReceiver");
                Class<?> sender = Class.forName("dan200.computercraft.api.network.PacketSender");
                return new Api(Class.forName("dan200.computercraft.api.network.Packet").getMethod("sender"),
                    receiver.getMethod("getLevel"), receiver.getMethod("getPosition"),
                    sender.getMethod("getLevel"), sender.getMethod("getPosition"));
            } catch (ReflectiveOperationException | LinkageError exception) {
                BiosphereWorlds.LOGGER.warn("Observer wireless integration unavailable: {}", exception.toString());
                return null;
            }
        }
    }
}
