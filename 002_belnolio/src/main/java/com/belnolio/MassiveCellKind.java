/*
 * Lists the storage kinds a massive cell can have, each with a root name, a key name and
 * optionally the id of a mod that must be loaded for that kind to be enabled.
 */
package com.belnolio;

import org.jetbrains.annotations.Nullable;

public enum MassiveCellKind {
    ITEM("BelnoLio", "Item", null),
    FLUID("MassiveFluids", "Fluid", null),
    CHEMICAL("MassiveChemicals", "Chemical", "appmek"),
    SOURCE("MassiveSource", "Source", "arseng"),
    EXPERIENCE("MassiveExperience", "Experience", "appex");

    private final String rootName;
    private final String keyName;
    /**
     * Null means the kind needs no other mod.
     */
    private final @Nullable String requiredMod;

    MassiveCellKind(String rootName, String keyName, @Nullable String requiredMod) {
        this.rootName = rootName;
        this.keyName = keyName;
        this.requiredMod = requiredMod;
    }

    public String rootName() {
        return rootName;
    }

    public String keyName() {
        return keyName;
    }

    public @Nullable String requiredMod() {
        return requiredMod;
    }

    /**
     * True for CHEMICAL, SOURCE and EXPERIENCE, which use the shared channel-based inventory and
     * match keys by type id.
     */
    public boolean isGenericChannel() {
        return this != ITEM && this != FLUID;
    }
}
