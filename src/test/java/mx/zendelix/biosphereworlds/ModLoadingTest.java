/*
 * Checks, after TestHost.mod has loaded the mod, that its ids are in the vanilla and NeoForge
 * registries. It also checks that the three default config files exist and yield layout version 7;
 * that edited TOML files are read, corrected to defaults when out of range, or refused when the
 * radii are inverted; and that each mixin named in the mixin config reached its target class. The
 * config test reloads both files from the shared run folder in finally, so later tests see the
 * defaults again even after a failed assertion.
 */
package mx.zendelix.biosphereworlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mx.zendelix.biosphereworlds.config.SolarConfig;
import mx.zendelix.biosphereworlds.config.SphereConfig;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarLayout;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarSettings;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/** The mod loads through the stand-in FML, its registers are bound, its configs work. */
class ModLoadingTest {
    @BeforeAll
    static void load() {
        TestHost.mod();
    }

    @Test
    void registersHoldEveryId() {
        // Each check looks up one id in the mod's namespace, built with BiosphereWorlds.prefix.
        assertTrue(BuiltInRegistries.CHUNK_GENERATOR.containsKey(BiosphereWorlds.prefix("solar_systems")));
        assertTrue(BuiltInRegistries.STRUCTURE_PLACEMENT.containsKey(BiosphereWorlds.prefix("solar_central")));
        assertTrue(BuiltInRegistries.BIOME_SOURCE.containsKey(BiosphereWorlds.prefix("solar")));
        assertTrue(BuiltInRegistries.DENSITY_FUNCTION_TYPE.containsKey(BiosphereWorlds.prefix("sphere_edge_ocean")));
        assertTrue(BuiltInRegistries.DENSITY_FUNCTION_TYPE.containsKey(BiosphereWorlds.prefix("multiple_spheres_distance")));
        assertTrue(BuiltInRegistries.FEATURE.containsKey(BiosphereWorlds.prefix("sphere_snow")));
        assertTrue(NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.containsKey(BiosphereWorlds.prefix("add_feature")));
        assertTrue(NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.containsKey(BiosphereWorlds.prefix("add_carver")));
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(BiosphereWorlds.prefix("observer")));
        assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(BiosphereWorlds.prefix("observer_runtime")));
    }

    @Test
    void defaultConfigGivesAcceptedLayoutVersion7() {
        // The three files must exist in the config folder of the shared run.
        for (String file : List.of("biosphereworlds-common.toml", "biosphereworlds-solar.toml", "biosphereworlds-easteregg.toml")) {
            assertTrue(Files.isRegularFile(TestHost.RUN.resolve("config").resolve(file)), file);
        }
        SolarSettings settings = SolarConfig.snapshot();
        assertEquals(7, settings.layoutVersion());
        // A layout built with seed 1 from the default snapshot; its system at cell 0,0 must hold
        // one body more than the configured planet count.
        SolarLayout layout = new SolarLayout(1L, settings.geometry(), settings.layoutVersion(), settings.general().placement());
        assertEquals(settings.geometry().planetCount() + 1, layout.systemAtCell(0, 0).bodies().size());
    }

    @Test
    void editedConfigFileIsReadCorrectedAndBadRadiiAreRefused(@TempDir Path edited) throws IOException {
        String solar = "biosphereworlds-solar.toml", common = "biosphereworlds-common.toml";
        try {
            // A file that sets only the planet count still reads back as 4.
            Files.writeString(edited.resolve(solar), "[SolarOrbits]\nsolar_planet_count = 4\n");
            TestHost.readConfig(solar, edited);
            assertEquals(4, SolarConfig.snapshot().geometry().planetCount());
            // min_radius 200 above radius 150 is accepted by the file read, but snapshot throws
            // IllegalArgumentException.
            Files.writeString(edited.resolve(solar), "[Settings]\nmin_radius = 200\nradius = 150\n");
            TestHost.readConfig(solar, edited);
            assertThrows(IllegalArgumentException.class, SolarConfig::snapshot);
            // Out of the range the code accepts: the config corrects it to the default.
            Files.writeString(edited.resolve(solar), "[Settings]\nedge_ocean_width = 150\ncenter_y = 320\n");
            TestHost.readConfig(solar, edited);
            assertEquals(SolarSettings.defaults().environment().edgeOceanWidth(), SolarConfig.snapshot().environment().edgeOceanWidth());
            assertEquals(SolarSettings.defaults().general().centerY(), SolarConfig.snapshot().general().centerY());
            // Depth 120 falls back to the Solar edge ocean depth default, and a margin of 200
            // falls back to 8.
            Files.writeString(edited.resolve(common), "[general]\nedge_ocean_depth = 120\n[classic]\nstructure_edge_margin = 200\n");
            TestHost.readConfig(common, edited);
            assertEquals(List.of(SolarSettings.defaults().environment().edgeOceanDepth(), 8),
                    List.of(SphereConfig.EDGE_OCEAN_DEPTH.get(), SphereConfig.STRUCTURE_EDGE_MARGIN.get()));
        } finally {
            // Reloads from the shared run config so that other tests see defaults whatever
            // happened above.
            TestHost.readConfig(solar, TestHost.RUN.resolve("config"));
            TestHost.readConfig(common, TestHost.RUN.resolve("config"));
        }
    }

    /** Every mixin in the config is merged into its target when the target loads. */
    @Test
    void everyMixinApplies() throws Exception {
        JsonObject config;
        try (InputStream in = getClass().getResourceAsStream("/biosphereworlds.mixins.json")) {
            // The config's package plus each entry of its mixins array gives the mixin's full
            // class name.
            config = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        for (JsonElement entry : config.getAsJsonArray("mixins")) {
            String mixin = pkg + "." + entry.getAsString();
            List<String> targets = new ArrayList<>();
            // Single-element arrays, so that the anonymous visitors can write to them.
            boolean[] isInterface = new boolean[1];
            try (InputStream in = getClass().getResourceAsStream("/" + mixin.replace('.', '/') + ".class")) {
                // ASM reads only the class header and annotations (SKIP_CODE). visit records
                // whether the mixin is an interface, and inside the @Mixin annotation every
                // element of an array attribute is taken as a target type.
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        isInterface[0] = (access & Opcodes.ACC_INTERFACE) != 0;
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        return !descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public AnnotationVisitor visitArray(String name) {
                                return new AnnotationVisitor(Opcodes.ASM9) {
                                    @Override
                                    public void visit(String n, Object value) {
                                        targets.add(((Type) value).getClassName());
                                    }
                                };
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
            // Each mixin must name exactly one target.
            assertEquals(1, targets.size(), mixin);
            Class<?> target = Class.forName(targets.get(0));
            // An interface mixin passes if the loaded target implements it. A class mixin passes
            // if some declared method of the target carries @MixinMerged naming that mixin.
            if (isInterface[0]) {
                assertTrue(Class.forName(mixin).isAssignableFrom(target), mixin);
            } else {
                boolean merged = false;
                for (var method : target.getDeclaredMethods()) {
                    var meta = method.getAnnotation(org.spongepowered.asm.mixin.transformer.meta.MixinMerged.class);
                    merged |= meta != null && meta.mixin().equals(mixin);
                }
                assertTrue(merged, mixin + " merged into " + target.getName());
            }
        }
    }
}
