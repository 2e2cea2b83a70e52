/*
 * Lets SolarGuardians decide, before each server tick of a spawner, whether vanilla spawning runs,
 * is skipped, or is retried later.
 */
package mx.zendelix.biosphereworlds.mixin;

import mx.zendelix.biosphereworlds.worldgen.solar.SolarGuardians;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BaseSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BaseSpawner.class)
public abstract class MixinSolarSpawner {
    @Shadow private int spawnDelay;

    @Inject(method = "serverTick", at = @At("HEAD"), cancellable = true)
    private void solarPopulationLimit(ServerLevel level, BlockPos pos, CallbackInfo callback) {
        SolarGuardians.TickAction action = SolarGuardians.beforeTick(
                level, pos, (BaseSpawner) (Object) this, this.spawnDelay);
        // RETRY sets the spawner's delay to 20 ticks, so it waits that long before trying again.
        // Any action other than VANILLA then cancels the vanilla tick.
        if (action == SolarGuardians.TickAction.RETRY) this.spawnDelay = 20;
        if (action != SolarGuardians.TickAction.VANILLA) callback.cancel();
    }
}
