// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final Config spec;
    private final Config values;
    private final List<ConfigValue<?>> all;

    private ModConfigSpec(Config spec, Config values, List<ConfigValue<?>> all) { this.spec = spec; this.values = values; this.all = all; }

    public UnmodifiableConfig getSpec() { return spec; }

    public UnmodifiableConfig getValues() { return values; }

    /** Builds the file content: each value read from {@code data} when valid, else its default; the flag says whether anything was corrected. */
    public CommentedConfig correct(UnmodifiableConfig data, boolean[] corrected) {
        // NeoForge's correct fixes the given config in place and returns a count of corrections;
        // this stub builds a fresh TOML config and reports only a flag.
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : all) {
            ValueSpec vs = value.spec;
            for (int i = 1; i < value.path.size(); i++) {
                String comment = sectionComments.get(value.path.subList(0, i));
                if (comment != null) out.setComment(value.path.subList(0, i), comment);
            }
            Object raw = data == null ? null : data.getRaw(value.path);
            Object plain = raw == null ? null : vs.normalize(raw);
            if (plain == null) { plain = vs.write(vs.defaultValue); corrected[0] = true; }
            out.set(value.path, plain);
            if (vs.comment != null) out.setComment(value.path, vs.comment);
        }
        if (data != null && !sameKeys(data, out)) corrected[0] = true;
        return out;
    }

    private static boolean sameKeys(UnmodifiableConfig a, UnmodifiableConfig b) {
        if (!a.valueMap().keySet().equals(b.valueMap().keySet())) return false;
        for (Map.Entry<String, Object> e : a.valueMap().entrySet())
            if (e.getValue() instanceof UnmodifiableConfig sub && !(b.valueMap().get(e.getKey()) instanceof UnmodifiableConfig other && sameKeys(sub, other))) return false;
        return true;
    }

    /** Takes every value from a corrected config (see {@link #correct}). */
    public void acceptConfig(UnmodifiableConfig data) {
        for (ConfigValue<?> value : all) value.accept(data.getRaw(value.path));
    }

    private final Map<List<String>, String> sectionComments = new HashMap<>();

    public static class ValueSpec {
        private final String comment;
        private final Object defaultValue;
        private final Predicate<Object> validator;
        private final Class<?> type;

        ValueSpec(String comment, Object defaultValue, Class<?> type, Predicate<Object> validator) {
            this.comment = comment; this.defaultValue = defaultValue; this.type = type; this.validator = validator;
        }

        Object write(Object value) { return value instanceof Enum<?> e ? e.name() : value instanceof List<?> l ? new ArrayList<>(l) : value; }

        Object normalize(Object raw) {
            Object value = read(raw);
            return value != null && validator.test(value) ? write(value) : null;
        }

        Object read(Object raw) {
            if (type.isEnum()) {
                if (type.isInstance(raw)) return raw;
                if (!(raw instanceof String s)) return null;
                for (Object c : type.getEnumConstants()) if (((Enum<?>) c).name().equalsIgnoreCase(s)) return c;
                return null;
            }
            if (raw instanceof Number n) {
                if (type == Integer.class) return n.longValue() == n.intValue() && n.doubleValue() == n.longValue() ? n.intValue() : null;
                if (type == Long.class) return n.doubleValue() == n.longValue() ? n.longValue() : null;
                if (type == Double.class) return n.doubleValue();
            }
            if (type == List.class) return raw instanceof List<?> l ? new ArrayList<Object>(l) : null;
            return type.isInstance(raw) ? raw : null;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final ValueSpec spec;
        private T value;

        ConfigValue(List<String> path, ValueSpec spec) { this.path = path; this.spec = spec; }

        /**
         * Before any config is accepted, or after an invalid value, this returns the default;
         * NeoForge's get throws an IllegalStateException if the config is not yet loaded.
         */
        @SuppressWarnings("unchecked")
        public T get() { return value != null ? value : (T) spec.defaultValue; }

        @SuppressWarnings("unchecked")
        void accept(Object raw) {
            Object read = raw == null ? null : spec.read(raw);
            value = read == null || !spec.validator.test(read) ? null : (T) (read instanceof List<?> l ? List.copyOf(l) : read);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, ValueSpec spec) { super(path, spec); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, ValueSpec spec) { super(path, spec); }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, ValueSpec spec) { super(path, spec); }
    }

    public static class Builder {
        private final Config spec = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final Config values = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final List<ConfigValue<?>> all = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new HashMap<>();
        private final List<String> current = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }

        /**
         * The name is added as one section, dots included; NeoForge's push splits the name on
         * dots, as path() does here for values.
         */
        public Builder push(String name) {
            current.add(name);
            if (comment != null) sectionComments.put(List.copyOf(current), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalStateException("pop without push");
            current.remove(current.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V added) {
            ConfigValue<?> value = added;
            if (spec.contains(value.path)) throw new IllegalArgumentException("Duplicate config value " + value.path);
            spec.set(value.path, value.spec);
            values.set(value.path, value);
            all.add(value);
            return added;
        }

        private ValueSpec valueSpec(Object def, Class<?> type, Predicate<Object> validator, String extra) {
            String text = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null;
            if (!validator.test(def)) throw new IllegalArgumentException("Default value " + def + " is not valid");
            return new ValueSpec(text, def, type, validator);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(current);
            path.addAll(Arrays.asList(name.split("\\.")));
            return List.copyOf(path);
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(name, new ConfigValue<>(path(name), valueSpec(defaultValue, defaultValue.getClass(), v -> true, null)));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(path(name), valueSpec(defaultValue, Boolean.class, v -> true, null)));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            Predicate<Object> range = v -> v instanceof Integer i && i >= min && i <= max;
            return add(name, new IntValue(path(name), valueSpec(defaultValue, Integer.class, range, "Range: " + min + " ~ " + max)));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            Class<E> type = defaultValue.getDeclaringClass();
            String allowed = "Allowed Values: " + String.join(", ", Arrays.stream(type.getEnumConstants()).map(Enum::name).toList());
            return add(name, new EnumValue<>(path(name), valueSpec(defaultValue, type, type::isInstance, allowed)));
        }

        /**
         * newElement is ignored here; NeoForge keeps it to create new entries in the config
         * screen's list editor.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Supplier<T> newElement, Predicate<Object> elementValidator) {
            Predicate<Object> valid = v -> v instanceof List<?> l && l.stream().allMatch(elementValidator);
            return add(name, new ConfigValue<>(path(name), valueSpec(List.copyOf(defaultValue), List.class, valid, null)));
        }

        public ModConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("Unpopped sections " + current);
            ModConfigSpec result = new ModConfigSpec(spec, values, List.copyOf(all));
            result.sectionComments.putAll(sectionComments);
            return result;
        }
    }
}
