/*
 * Keeps an item cell's contents in memory as a map from key to count. The map is loaded from the
 * stack's tag once, at construction, and written back in full after every insert or extract that
 * changes it. Space is counted in bytes: each type pays a fixed overhead, and its items are
 * rounded up to whole bytes. Insert checks this total against the cell's byte capacity and type
 * limit. Simulated calls return the same amounts but leave the map and the tag untouched.
 */
package com.belnolio;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class MassiveCellInventory implements StorageCell {
    /**
     * persist writes only under this key and starts from the stack's existing tag, so other
     * entries in that tag are kept.
     */
    private static final String ROOT = "BelnoLio";
    private static final String ENTRIES = "Entries";
    private static final String ITEM = "Item";
    private static final String COUNT = "Count";

    private final ItemStack cellStack;
    private final MassiveCellItem cellItem;
    private final @Nullable ISaveProvider host;
    /**
     * The map keeps insertion order, so stacks are listed and saved in the order their types first
     * arrived. A key is present only with a positive count.
     */
    private final Map<AEItemKey, Long> contents = new LinkedHashMap<>();

    public MassiveCellInventory(ItemStack cellStack, MassiveCellItem cellItem, @Nullable ISaveProvider host) {
        this.cellStack = cellStack;
        this.cellItem = cellItem;
        this.host = host;
        load();
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (!(what instanceof AEItemKey key) || amount <= 0) {
            return 0;
        }

        long existing = contents.getOrDefault(key, 0L);
        // A zero count means the key is absent. Such an insert adds a new type, so it must pass
        // the type limit and pay the type overhead.
        boolean newType = existing == 0;
        if (newType && contents.size() >= cellItem.totalTypes()) {
            return 0;
        }

        long typeCost = newType ? MassiveCellData.BYTES_PER_TYPE : 0;
        // The result is floored at zero. For example, with capacity 1000, 990 bytes used and a
        // type overhead of 8, a new type sees 2 free bytes.
        long freeBytes = Math.max(0, cellItem.capacityBytes() - usedBytes() - typeCost);
        // Saturation keeps very large capacities from wrapping into a negative item count.
        long storableItems = MassiveCellData.saturatingMultiply(freeBytes, MassiveCellData.ITEMS_PER_BYTE);
        long accepted = Math.min(amount, storableItems);
        // Simulate stops here, so a later modulate against the same state accepts the same amount.
        if (accepted > 0 && mode == Actionable.MODULATE) {
            contents.put(key, MassiveCellData.saturatingAdd(existing, accepted));
            persist();
        }
        return accepted;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (!(what instanceof AEItemKey key) || amount <= 0) {
            return 0;
        }

        long existing = contents.getOrDefault(key, 0L);
        long extracted = Math.min(existing, amount);
        if (extracted <= 0) {
            return 0;
        }

        if (mode == Actionable.MODULATE) {
            long remaining = existing - extracted;
            // Removing the key at zero frees its type slot and overhead, and keeps zero counts out
            // of the map.
            if (remaining == 0) {
                contents.remove(key);
            } else {
                contents.put(key, remaining);
            }
            persist();
        }
        return extracted;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        contents.forEach(out::add);
    }

    @Override
    public boolean isPreferredStorageFor(AEKey what, IActionSource source) {
        return what instanceof AEItemKey key && contents.containsKey(key);
    }

    @Override
    public Component getDescription() {
        return cellStack.m_41786_();
    }

    @Override
    public CellState getStatus() {
        // The checks run in this order, so a cell that is full on both bytes and types reports
        // FULL.
        if (contents.isEmpty()) {
            return CellState.EMPTY;
        }
        if (usedBytes() >= cellItem.capacityBytes()) {
            return CellState.FULL;
        }
        if (contents.size() >= cellItem.totalTypes()) {
            return CellState.TYPES_FULL;
        }
        return CellState.NOT_EMPTY;
    }

    @Override
    public double getIdleDrain() {
        return cellItem.idleDrain();
    }

    @Override
    public boolean canFitInsideCell() {
        return false;
    }

    /**
     * Rebuilds the whole entry list on every call. Each row holds the registry id, the count and
     * the generic key tag, and load prefers the key tag.
     */
    public void persist() {
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();
        for (var entry : contents.entrySet()) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_((Item) entry.getKey().getPrimaryKey());
            // Items without a registry id are left out of the saved data.
            if (id == null) {
                continue;
            }
            CompoundTag row = new CompoundTag();
            row.m_128359_(ITEM, id.toString());
            row.m_128356_(COUNT, entry.getValue());
            row.m_128365_("Key", entry.getKey().toTagGeneric());
            list.add(row);
        }
        root.m_128365_(ENTRIES, list);
        CompoundTag custom = cellStack.m_41783_() == null ? new CompoundTag() : cellStack.m_41783_().m_6426_();
        custom.m_128365_(ROOT, root);
        cellStack.m_41751_(custom);
        // With no host, the stack's tag is still updated, but no save is requested.
        if (host != null) {
            host.saveChanges();
        }
    }

    private void load() {
        var custom = cellStack.m_41783_();
        if (custom == null) {
            return;
        }
        if (!custom.m_128425_(ROOT, 10)) {
            return;
        }
        CompoundTag root = custom.m_128469_(ROOT);
        ListTag list = root.m_128437_(ENTRIES, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag row = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(row.m_128461_(ITEM));
            if (id == null) {
                continue;
            }
            Item item = BuiltInRegistries.f_257033_.m_7745_(id);
            long count = row.m_128454_(COUNT);
            // Rows are dropped when the count is not positive or when the looked-up item does not
            // map back to the same id.
            if (count > 0 && id.equals(BuiltInRegistries.f_257033_.m_7981_(item))) {
                // The saved generic key is preferred so that data beyond the plain item survives a
                // reload. merge sums duplicate rows with saturation.
                AEKey saved = row.m_128425_("Key", 10) ? AEKey.fromTagGeneric(row.m_128469_("Key")) : null;
                contents.merge(saved instanceof AEItemKey key ? key : AEItemKey.of(item), count, MassiveCellData::saturatingAdd);
            }
        }
    }

    /**
     * Each type costs its count divided by ITEMS_PER_BYTE, rounded up, plus BYTES_PER_TYPE. For
     * example, if ITEMS_PER_BYTE were 8, then 17 items would take 3 bytes.
     */
    private long usedBytes() {
        long itemBytes = 0;
        for (long amount : contents.values()) {
            itemBytes = MassiveCellData.saturatingAdd(itemBytes, (amount + MassiveCellData.ITEMS_PER_BYTE - 1) / MassiveCellData.ITEMS_PER_BYTE);
        }
        return MassiveCellData.saturatingAdd(itemBytes, MassiveCellData.saturatingMultiply(contents.size(), MassiveCellData.BYTES_PER_TYPE));
    }
}
