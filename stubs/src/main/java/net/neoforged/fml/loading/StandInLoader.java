// Stand-in for the host (FML): plain replacement, not the real class.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class StandInLoader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERERS = new LinkedHashMap<>();
    private static Dist dist;

    private record Found(String className, String modId, Dist[] dists, boolean modBus) {}

    private StandInLoader() {}

    public static Dist dist() { return dist; }

    public static Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers() { return RENDERERS; }

    public static synchronized List<ModContainer> load(Dist side, Path runFolder) {
        if (dist != null) throw new IllegalStateException("Mods already loaded");
        dist = side;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<String> modIds = new ArrayList<>();
        List<Found> mods = new ArrayList<>(), subscribers = new ArrayList<>();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) scan(toml, modIds, mods, subscribers);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        for (String id : modIds) containers.putIfAbsent(id, new ModContainer(id, BusBuilder.builder().build()));
        ModList.set(new ModList(List.copyOf(containers.values())));
        mods.sort(Comparator.comparingInt(f -> -f.dists().length));
        for (Found mod : mods) {
            ModContainer container = containers.get(mod.modId());
            if (container == null) throw new IllegalStateException("@Mod " + mod.className() + " names unknown mod id " + mod.modId());
            if (Arrays.asList(mod.dists()).contains(side)) construct(load(loader, mod.className()), container, side);
        }
        for (Found sub : subscribers) {
            ModContainer container = containers.get(sub.modId());
            if (container == null || !Arrays.asList(sub.dists()).contains(side)) continue;
            (sub.modBus() ? container.getEventBus() : NeoForge.EVENT_BUS).register(load(loader, sub.className()));
        }
        // Every registered config, SERVER ones included, is read once here from the run folder's
        // config directory, whereas NeoForge loads SERVER configs per world from its serverconfig
        // folder when a server starts.
        for (ModContainer container : containers.values())
            for (ModConfig config : container.getConfigs()) loadConfig(config, runFolder.resolve("config"));
        for (RegisterEvent event : RegisterEvent.forAllRegistries())
            for (ModContainer container : containers.values()) container.getEventBus().post(event);
        for (ModContainer container : containers.values()) container.getEventBus().post(new RegisterPayloadHandlersEvent());
        if (side == Dist.CLIENT)
            for (ModContainer container : containers.values()) container.getEventBus().post(new EntityRenderersEvent.RegisterRenderers(RENDERERS));
        return List.copyOf(containers.values());
    }

    /** Writes the config file with defaults when missing or invalid, then reads its values into the spec. */
    public static void loadConfig(ModConfig config, Path folder) {
        Path file = folder.resolve(config.getFileName());
        try {
            CommentedConfig data = Files.exists(file) ? TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR) : null;
            boolean[] corrected = {data == null};
            CommentedConfig out = config.getSpec().correct(data, corrected);
            if (corrected[0]) {
                Files.createDirectories(file.toAbsolutePath().getParent());
                TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
            }
            config.getSpec().acceptConfig(out);
        } catch (IOException e) {
            throw new UncheckedIOException("Config " + file, e);
        }
    }

    private static void scan(URL toml, List<String> modIds, List<Found> mods, List<Found> subscribers) throws IOException {
        List<String> ids = new ArrayList<>();
        try (InputStream in = toml.openStream()) {
            List<UnmodifiableConfig> entries = TomlFormat.instance().createParser().parse(in).get("mods");
            for (UnmodifiableConfig entry : entries == null ? List.<UnmodifiableConfig>of() : entries) ids.add(entry.get("modId"));
        }
        if (ids.isEmpty()) return;
        modIds.addAll(ids);
        Path root;
        FileSystem jar = null;
        if (toml.getProtocol().equals("jar")) {
            Path file = Path.of(((JarURLConnection) toml.openConnection()).getJarFileURL().getPath());
            jar = FileSystems.newFileSystem(file);
            root = jar.getPath("/");
        } else {
            try { root = Path.of(toml.toURI()).getParent().getParent(); } catch (Exception e) { throw new IOException(e); }
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path path : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(path)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                List<AnnotationNode> annotations = new ArrayList<>();
                if (node.visibleAnnotations != null) annotations.addAll(node.visibleAnnotations);
                if (node.invisibleAnnotations != null) annotations.addAll(node.invisibleAnnotations);
                String name = node.name.replace('/', '.');
                for (AnnotationNode a : annotations) {
                    Map<String, Object> values = new HashMap<>();
                    for (int i = 0; a.values != null && i < a.values.size(); i += 2) values.put((String) a.values.get(i), a.values.get(i + 1));
                    if (a.desc.equals(MOD)) mods.add(new Found(name, (String) values.get("value"), dists(values.get("dist")), true));
                    else if (a.desc.equals(SUBSCRIBER)) {
                        String modId = (String) values.getOrDefault("modid", "");
                        boolean modBus = values.get("bus") instanceof String[] bus && bus[1].equals("MOD");
                        subscribers.add(new Found(name, modId.isEmpty() ? ids.get(0) : modId, dists(values.get("value")), modBus));
                    }
                }
            }
        } finally {
            if (jar != null) jar.close();
        }
    }

    private static Dist[] dists(Object value) {
        if (value == null) return Dist.values();
        return ((List<?>) value).stream().map(v -> Dist.valueOf(((String[]) v)[1])).toArray(Dist[]::new);
    }

    private static Class<?> load(ClassLoader loader, String name) {
        try {
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load " + name, e);
        }
    }

    /**
     * Among public constructors whose parameters are only IEventBus, ModContainer and Dist, the
     * one with the most parameters wins; NeoForge demands exactly one public constructor and also
     * accepts FMLModContainer.
     */
    private static void construct(Class<?> type, ModContainer container, Dist side) {
        Constructor<?> best = null;
        for (Constructor<?> c : type.getConstructors())
            if (Arrays.stream(c.getParameterTypes()).allMatch(p -> p == IEventBus.class || p == ModContainer.class || p == Dist.class)
                && (best == null || c.getParameterCount() > best.getParameterCount())) best = c;
        if (best == null) throw new IllegalStateException("@Mod " + type.getName() + " has no public (IEventBus, ModContainer) constructor");
        Object[] args = Arrays.stream(best.getParameterTypes())
            .map(p -> p == IEventBus.class ? container.getEventBus() : p == ModContainer.class ? container : side).toArray();
        try {
            best.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + type.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }
}
