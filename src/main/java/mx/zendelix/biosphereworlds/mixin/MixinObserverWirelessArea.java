/*
 * Stores on each ServerLevel the observer-area positions that ObserverWireless reads and replaces.
 * The field starts as an empty list and the setter swaps the reference; volatile makes the latest
 * list visible to other threads.
 */
package mx.zendelix.biosphereworlds.mixin;

import java.util.List;

import mx.zendelix.biosphereworlds.easteregg.ObserverWireless;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Each server level holds the observer areas that ObserverWireless publishes every tick. */
@Mixin(ServerLevel.class)
public abstract class MixinObserverWirelessArea implements ObserverWireless.Area {
    @Unique private volatile List<Vec3> biospheres$observerAreas = List.of();

    @Override public List<Vec3> biospheres$observerAreas() { return biospheres$observerAreas; }
    @Override public void biospheres$observerAreas(List<Vec3> areas) { biospheres$observerAreas = areas; }
}
