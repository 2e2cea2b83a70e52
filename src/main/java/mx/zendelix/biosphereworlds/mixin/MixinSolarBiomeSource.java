/*
 * Adds to MultiNoiseBiomeSource a biosphere flag, a bound classic world and an attached
 * SolarBiomeSource, all volatile and false or null until set. getNoiseBiome is intercepted at its
 * head: with no SolarBiomeSource attached, the vanilla lookup runs unchanged. With one attached,
 * the result always comes from the Solar path, either a biome it forces or a lookup in this
 * source's own parameter list at the climate point it supplies.
 */
package mx.zendelix.biosphereworlds.mixin;

import mx.zendelix.biosphereworlds.worldgen.BiosphereBiomeSourceAccess;
import mx.zendelix.biosphereworlds.worldgen.ClassicWorldSettings;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarBiomeSource;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets a multi-noise source carry the SolarBiomeSource that SolarChunkGenerator attaches to it, and
 * asks that source for the forced biome and the climate of each position.
 */
@Mixin(MultiNoiseBiomeSource.class)
public abstract class MixinSolarBiomeSource implements BiosphereBiomeSourceAccess {
    /**
     * The same parameter list vanilla searches, so the Solar path still picks only among this
     * source's biomes.
     */
    @Shadow @Final private Climate.ParameterList<Holder<Biome>> parameters;
    @Unique private volatile boolean biosphereworlds$biosphere;
    @Unique private volatile ClassicWorldSettings.Bound biosphereworlds$classicWorld;
    @Unique private volatile SolarBiomeSource biosphereworlds$solarBiomes;

    @Override public boolean biosphereworlds$isBiosphereBiomeSource() { return biosphereworlds$biosphere; }
    @Override public void biosphereworlds$setBiosphereBiomeSource(boolean value) { biosphereworlds$biosphere = value; }
    @Override public SolarBiomeSource biosphereworlds$solarBiomes() { return biosphereworlds$solarBiomes; }
    @Override public void biosphereworlds$setSolarBiomes(SolarBiomeSource value) { biosphereworlds$solarBiomes = value; }
    @Override public ClassicWorldSettings.Bound biosphereworlds$classicWorld() { return biosphereworlds$classicWorld; }
    @Override public void biosphereworlds$setClassicWorld(ClassicWorldSettings.Bound bound) { biosphereworlds$classicWorld = bound; }

    @Inject(method = "getNoiseBiome", at = @At("HEAD"), cancellable = true)
    private void solarBiome(int x, int y, int z, Climate.Sampler sampler, CallbackInfoReturnable<Holder<Biome>> cir) {
        // Read once into a local so a concurrent setSolarBiomes cannot swap the source partway
        // through the call.
        SolarBiomeSource solar = biosphereworlds$solarBiomes;
        if (solar == null) return;
        // A null result means no biome is forced at this position, and the climate lookup below
        // decides.
        Holder<Biome> forced = solar.forcedBiome(x, y, z);
        // climateSampler may return a sampler other than the one passed in; the point it samples
        // goes to findValue, which picks the closest matching biome in the list.
        cir.setReturnValue(forced != null ? forced
                : parameters.findValue(solar.climateSampler(x, y, z, sampler).sample(x, y, z)));
    }
}
