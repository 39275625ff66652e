// Stand-in for Minecraft 1.21.1's Registry: values by id, with a default (such as air) for unknown ids.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final @Nullable ResourceLocation defaultId;

    public Registry(@Nullable ResourceLocation defaultId, @Nullable T defaultValue) {
        this.defaultId = defaultId;
        if (defaultId != null) {
            register(defaultId, defaultValue);
        }
    }

    /** Host side: what a registration event does for each entry. */
    public T register(ResourceLocation id, T value) {
        // Registration never freezes here, unlike the game's registries, which refuse new entries
        // once frozen after loading.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public T get(@Nullable ResourceLocation id) {
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public @Nullable ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }
}
