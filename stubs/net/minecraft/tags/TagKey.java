// Stand-in for Minecraft's tag key: its member ids are read from
// data/<namespace>/tags/<registry>/<path>.json on the class path.
package net.minecraft.tags;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final Set<ResourceLocation> members = new HashSet<>();

    /**
     * Members are read once, at creation, and a missing file throws; Minecraft's key holds no
     * members, and an absent tag matches nothing.
     */
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        String file = "/data/" + location.getNamespace() + "/tags/" + registry.location().getPath() + "/" + location.getPath() + ".json";
        TagKey<T> tag = new TagKey<>();
        try (Reader reader = new InputStreamReader(Objects.requireNonNull(TagKey.class.getResourceAsStream(file), file), StandardCharsets.UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")
                    .forEach(id -> tag.members.add(ResourceLocation.parse(id.getAsString())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return tag;
    }

    public boolean contains(ResourceLocation id) {
        return members.contains(id);
    }
}
