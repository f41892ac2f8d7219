// Stand-in for NeoForge's config spec: a builder of sectioned values, and the loading of its TOML
// file through night-config, correcting what it can't accept and writing each default and comment.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Collects values with their section paths and translation keys from the Builder, then reads and
 * rewrites them in one TOML file.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionTranslations;

    private ModConfigSpec(Builder builder) {
        this.values = List.copyOf(builder.values);
        this.sectionTranslations = Map.copyOf(builder.sectionTranslations);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public String getSectionTranslation(List<String> section) {
        return sectionTranslations.get(section);
    }

    /**
     * Reads the file (none is read as empty), gives each value what it holds or, when that is
     * missing or not accepted, its default, and writes every value back with its comment.
     */
    public void load(Path file) {
        // Opens the file itself and saves on every load; in NeoForge the config tracker loads the
        // file and writes it back only when a value had to be corrected.
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().sync().build()) {
            config.load();
            for (ConfigValue<?> value : values) {
                value.load(config);
            }
            config.save();
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionTranslations = new HashMap<>();
        private final List<String> section = new ArrayList<>();
        private String comment;
        private String translation;

        public Builder push(String name) {
            section.add(name);
            if (translation != null) sectionTranslations.put(List.copyOf(section), translation);
            translation = null;
            return this;
        }

        public Builder pop() {
            section.removeLast();
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /** Labels the next section pushed or, failing that, the next value. */
        public Builder translation(String key) {
            translation = key;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(this, name, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(this, name, defaultValue, raw -> raw instanceof Integer i && i >= min && i <= max ? i : null);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(this, name, defaultValue,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return new EnumValue<>(this, name, defaultValue, raw -> Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .filter(constant -> constant.name().equals(raw)).findFirst().orElse(null));
        }

        /** The list keeps only the elements that elementValidator accepts. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                                                                       Supplier<T> newElement, Predicate<Object> elementValidator) {
            // newElement is ignored; NeoForge keeps it so that its config screen can add a new
            // list element.
            return new ConfigValue<>(this, name, defaultValue,
                    raw -> raw instanceof List<?> list ? (List<? extends T>) list.stream().filter(elementValidator).toList() : null);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(this);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final String translation;
        private final T defaultValue;
        /** Gives the value read from the file, or null when it is missing or not accepted. */
        private final Function<Object, T> reader;
        private T value;

        ConfigValue(Builder builder, String name, T defaultValue, Function<Object, T> reader) {
            List<String> path = new ArrayList<>(builder.section);
            path.add(name);
            this.path = List.copyOf(path);
            this.comment = builder.comment;
            this.translation = builder.translation;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
            builder.comment = null;
            builder.translation = null;
            builder.values.add(this);
        }

        @Override
        public T get() {
            // Before load this gives the default, unlike NeoForge, whose get throws while its
            // config is not loaded.
            return value;
        }

        public List<String> getPath() {
            return path;
        }

        public String getTranslation() {
            return translation;
        }

        private void load(CommentedFileConfig config) {
            T read = reader.apply(config.get(path));
            value = read == null ? defaultValue : read;
            config.set(path, value instanceof Enum<?> constant ? constant.name() : value);
            if (comment != null) config.setComment(path, comment);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String name, Boolean defaultValue, Function<Object, Boolean> reader) {
            super(builder, name, defaultValue, reader);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String name, Integer defaultValue, Function<Object, Integer> reader) {
            super(builder, name, defaultValue, reader);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder builder, String name, Double defaultValue, Function<Object, Double> reader) {
            super(builder, name, defaultValue, reader);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(Builder builder, String name, E defaultValue, Function<Object, E> reader) {
            super(builder, name, defaultValue, reader);
        }
    }
}
