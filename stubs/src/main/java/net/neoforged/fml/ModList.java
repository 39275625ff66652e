// Stand-in for NeoForge 21.1's ModList: which mods are loaded.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new CopyOnWriteArraySet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host side: the ids of the loaded mods. */
    public Set<String> loadedMods() {
        return loaded;
    }

    /** Host side: what the loader found. */
    public void setLoaded(Collection<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }
}
