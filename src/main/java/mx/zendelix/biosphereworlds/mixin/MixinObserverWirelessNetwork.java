package mx.zendelix.biosphereworlds.mixin;

import dan200.computercraft.api.network.Packet;
import dan200.computercraft.api.network.PacketReceiver;
import dan200.computercraft.shared.peripheral.modem.wireless.WirelessNetwork;

import mx.zendelix.biosphereworlds.easteregg.ObserverWireless;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** ComputerCraft is optional: without it this mixin has no target and is skipped. */
@Pseudo
@Mixin(WirelessNetwork.class)
public abstract class MixinObserverWirelessNetwork {
    @Inject(method = "tryTransmit", at = @At("HEAD"), cancellable = true)
    private static void observerBlocksWireless(PacketReceiver receiver, Packet packet, double range, boolean interdimensional, CallbackInfo callback) {
        // A packet to or from an observer area is not delivered to this receiver.
        if (ObserverWireless.blocked(receiver, packet)) callback.cancel();
    }
}
