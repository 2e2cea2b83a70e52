// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.client.gui;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import java.util.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    @FunctionalInterface
    public interface SectionFactory {
        Screen create(ConfigurationScreen screen, ModConfig.Type type, ModConfig config, Component title);
    }

    private final ModContainer container;
    private final Screen parent;
    private final SectionFactory sectionScreen;

    /**
     * This stub overrides no init, so the screen shows no widgets; NeoForge's screen builds a
     * button per config there.
     */
    public ConfigurationScreen(ModContainer container, Screen parent, SectionFactory sectionScreen) {
        super(Component.literal(container.getModId()));
        this.container = container; this.parent = parent; this.sectionScreen = sectionScreen;
    }

    public Screen getParent() { return parent; }

    /** One section screen per config the mod registered, as the real screen's buttons would open. */
    public List<Screen> sections() {
        List<Screen> out = new ArrayList<>();
        for (ModConfig config : container.getConfigs())
            out.add(sectionScreen.create(this, config.getType(), config, Component.literal(config.getFileName())));
        return out;
    }

    public static class ConfigurationSectionScreen extends Screen {
        public record Element(String key, Object value) {}

        @FunctionalInterface
        public interface Filter {
            Element filter(Context context, String key, Element original);
        }

        public record Context(String modId, Screen parent, ModConfig modConfig, Filter filter) {
            public static Context top(String modId, Screen parent, ModConfig modConfig, Filter filter) {
                return new Context(modId, parent, modConfig, filter);
            }
        }

        private final Context context;
        private final Map<String, Object> valueSpecs;
        private final List<Element> elements = new ArrayList<>();

        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig config, Component title) {
            this(Context.top(config.getModId(), parent, config, (c, k, e) -> e), parent,
                config.getSpec().getSpec().valueMap(), null, config.getSpec().getValues().entrySet(), title);
        }

        public ConfigurationSectionScreen(Context context, Screen parent, Map<String, Object> valueSpecs, String key,
                                          Set<? extends UnmodifiableConfig.Entry> entrySet, Component title) {
            super(title);
            this.context = context;
            this.valueSpecs = valueSpecs;
            // Each entry becomes only a key and raw-value record; NeoForge's section screen makes
            // an editing widget for each entry, which this stub never does.
            for (UnmodifiableConfig.Entry entry : entrySet) {
                Element element = context.filter().filter(context, entry.getKey(), new Element(entry.getKey(), entry.getRawValue()));
                if (element != null) elements.add(element);
            }
        }

        public Context context() { return context; }

        public Map<String, Object> valueSpecs() { return valueSpecs; }

        public List<Element> elements() { return elements; }
    }
}
