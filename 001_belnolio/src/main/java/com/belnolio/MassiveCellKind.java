/*
 * Lists the kinds of content a cell can hold. Each kind has the tag root its data lives under, a
 * key name, and the mod id it needs, or null when it needs none.
 */
package com.belnolio;

public enum MassiveCellKind {
    ITEM("BelnoLio", "Item", null),
    FLUID("MassiveFluids", "Fluid", null),
    CHEMICAL("MassiveChemicals", "Chemical", "appmek"),
    SOURCE("MassiveSource", "Source", "arseng"),
    EXPERIENCE("MassiveExperience", "Experience", "appex"),
    MANA("MassiveMana", "Mana", "appbot");

    private final String rootName;
    private final String keyName;
    private final String requiredMod;

    MassiveCellKind(String rootName, String keyName, String requiredMod) {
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

    public String requiredMod() {
        return requiredMod;
    }

    /**
     * Every kind other than ITEM and FLUID reads its entries under Id with an optional Key
     * compound, and it matches keys by type id.
     */
    public boolean isGenericChannel() {
        return this != ITEM && this != FLUID;
    }
}
