// Stand-in for Minecraft 1.21.1's CompoundTag: named ints, longs, strings and tags; absent or mistyped reads answer empty;
// equal by what they hold.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public int getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }

    /**
     * No wildcard here: the game's contains also accepts type 99 for any numeric tag.
     */
    public boolean contains(String key, int type) {
        Object value = values.get(key);
        int id = value instanceof Tag tag ? tag.getId()
                : value instanceof Long ? TAG_LONG : value instanceof Integer ? TAG_INT : TAG_STRING;
        return value != null && id == type;
    }

    /**
     * Returns nothing here; the game's put returns the tag it replaced.
     */
    public void put(String key, Tag value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag list && list.holds(type) ? list : new ListTag();
    }

    public long getLong(String key) {
        return values.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public int getInt(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public String getString(String key) {
        return values.get(key) instanceof String text ? text : "";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
