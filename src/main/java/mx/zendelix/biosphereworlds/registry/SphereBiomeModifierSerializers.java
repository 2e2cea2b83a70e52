/*
 * Registers two biome modifier types, add_feature and add_carver, each with a record codec of one
 * required field. Decoding builds a SphereBiomeFeatureModifier from a features list or a
 * SphereBiomeCarverModifier from a carvers list; encoding reads the field back through the record
 * accessor. A modifier file missing its field fails to decode.
 */
package mx.zendelix.biosphereworlds.registry;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import mx.zendelix.biosphereworlds.BiosphereWorlds;
import mx.zendelix.biosphereworlds.data.SphereBiomeCarverModifier;
import mx.zendelix.biosphereworlds.data.SphereBiomeFeatureModifier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Biome modifier types: biosphereworlds:add_feature and biosphereworlds:add_carver. */
public final class SphereBiomeModifierSerializers {
    public static final DeferredRegister<MapCodec<? extends BiomeModifier>> SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, BiosphereWorlds.MODID);
    /**
     * PlacedFeature.LIST_CODEC reads a holder set, so features may be a single id, a list of ids
     * or a #tag.
     */
    public static final DeferredHolder<MapCodec<? extends BiomeModifier>, MapCodec<SphereBiomeFeatureModifier>> ADD_FEATURE =
            SERIALIZERS.register("add_feature", () -> RecordCodecBuilder.mapCodec(instance -> instance.group(
                    PlacedFeature.LIST_CODEC.fieldOf("features").forGetter(SphereBiomeFeatureModifier::features)
            ).apply(instance, SphereBiomeFeatureModifier::new)));
    /**
     * Same shape as add_feature, with the list read by ConfiguredWorldCarver.LIST_CODEC under the
     * key carvers.
     */
    public static final DeferredHolder<MapCodec<? extends BiomeModifier>, MapCodec<SphereBiomeCarverModifier>> ADD_CARVER =
            SERIALIZERS.register("add_carver", () -> RecordCodecBuilder.mapCodec(instance -> instance.group(
                    ConfiguredWorldCarver.LIST_CODEC.fieldOf("carvers").forGetter(SphereBiomeCarverModifier::carvers)
            ).apply(instance, SphereBiomeCarverModifier::new)));

    private SphereBiomeModifierSerializers() {
    }
}
