// Stand-in for NeoForge's config screen: lists each section and value of the mod's configs, labelled
// from assets/<modid>/lang/en_us.json, with the value's current setting.
package net.neoforged.neoforge.client.gui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Returns each config value as text lines under section labels read directly from en_us.json,
 * where NeoForge's screen draws editable entries instead.
 */
public class ConfigurationScreen extends Screen {
    private final ModContainer container;

    /**
     * The parent is ignored here; NeoForge's screen keeps it to return to when closed.
     */
    public ConfigurationScreen(ModContainer container, Screen parent) {
        this.container = container;
    }

    @Override
    public String render() {
        String file = "/assets/" + container.getModId() + "/lang/en_us.json";
        JsonObject labels;
        try (Reader reader = new InputStreamReader(Objects.requireNonNull(getClass().getResourceAsStream(file), file), StandardCharsets.UTF_8)) {
            labels = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        StringBuilder text = new StringBuilder();
        for (ModConfig config : container.getConfigs()) {
            List<String> section = null;
            for (ModConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
                List<String> path = value.getPath();
                List<String> valueSection = path.subList(0, path.size() - 1);
                if (!valueSection.equals(section)) {
                    section = valueSection;
                    text.append(label(labels, config.getSpec().getSectionTranslation(section))).append('\n');
                }
                text.append("  ").append(label(labels, value.getTranslation())).append(": ").append(value.get()).append('\n');
            }
        }
        return text.toString();
    }

    /** A key with no label shows as itself. */
    private static String label(JsonObject labels, String key) {
        return labels.has(key) ? labels.get(key).getAsString() : key;
    }
}
