// Stand-in for Minecraft 1.21.1's ListTag: an ordered list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public final class ListTag implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    @Override
    public int getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        elements.forEach(element -> copy.elements.add(element.copy()));
        return copy;
    }

    /**
     * Takes a tag of any type here; the game's ListTag refuses one whose type differs from its
     * elements'.
     */
    public boolean add(Tag element) {
        return elements.add(element);
    }

    public int size() {
        return elements.size();
    }

    public CompoundTag getCompound(int index) {
        return index < elements.size() && elements.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag list && list.elements.equals(elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }

    boolean holds(int type) {
        return elements.isEmpty() || elements.get(0).getId() == type;
    }
}
