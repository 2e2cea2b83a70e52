/*
 * Lets ObserverEvents override the redstone signal of any block state before vanilla computes it.
 * The check runs only when the getter is a full Level, since signalOverride takes one; any other
 * getter keeps the vanilla signal.
 */
package mx.zendelix.biosphereworlds.mixin;

import mx.zendelix.biosphereworlds.easteregg.ObserverEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class MixinObserverSignal {
    @Inject(method = "getSignal", at = @At("HEAD"), cancellable = true)
    private void observerInterference(BlockGetter level, BlockPos pos, Direction direction, CallbackInfoReturnable<Integer> callback) {
        // A source scanned by a running encounter gives the encounter's signal; -1 leaves the block's own.
        int signal = level instanceof Level world ? ObserverEvents.signalOverride(world, pos) : -1;
        // Only a non-negative result replaces the signal, so an override of 0 silences a powered
        // block.
        if (signal >= 0) callback.setReturnValue(signal);
    }
}
