// Stand-in for Minecraft's defaulted registry: ids to values, the default for an unknown id.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final ResourceLocation defaultId;

    public Registry(ResourceLocation defaultId) {
        this.defaultId = defaultId;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        entries.put(id, value);
        return value;
    }

    public T get(ResourceLocation id) {
        return entries.containsKey(id) ? entries.get(id) : entries.get(defaultId);
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(entries.get(id));
    }

    public ResourceLocation getKey(T value) {
        // An unregistered value throws here; Minecraft's defaulted registry returns the default id
        // instead.
        return entries.entrySet().stream().filter(e -> e.getValue() == value).findFirst().orElseThrow().getKey();
    }
}
