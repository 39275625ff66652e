/*
 * Item-only AE storage cell whose contents live in a map that is loaded once from the stack's
 * custom data when the object is built, and written back after every modulating insert or extract.
 * Inserts are limited both by the cell item's type count and by a byte budget, using the same
 * per-byte and per-type costs as MassiveCellData. Each saved row holds the item id and count, plus
 * the full AE key tag when registry access is available. On load that tag is preferred over the
 * bare item, and the host, if any, is told to save after every write.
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

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

public final class MassiveCellInventory implements StorageCell {
    private static final String ROOT = "BelnoLio";
    private static final String ENTRIES = "Entries";
    private static final String ITEM = "Item";
    private static final String COUNT = "Count";
    private static final String KEY = "Key";

    private final ItemStack cellStack;
    private final MassiveCellItem cellItem;
    private final @Nullable ISaveProvider host;
    /**
     * Insertion order is kept, so saved rows follow the order in which types were first stored;
     * counts are never zero, because extract removes a key once it empties.
     */
    private final Map<AEItemKey, Long> contents = new LinkedHashMap<>();

    public MassiveCellInventory(
        ItemStack cellStack,
        MassiveCellItem cellItem,
        @Nullable ISaveProvider host
    ) {
        this.cellStack = cellStack;
        this.cellItem = cellItem;
        this.host = host;
        // Loading here means every AE query sees the stack's saved contents from the start.
        load();
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        // Non-item keys and amounts of zero or less are refused outright.
        if (!(what instanceof AEItemKey key) || amount <= 0) {
            return 0;
        }

        long existing = contents.getOrDefault(key, 0L);
        // Because zero counts are never stored, a missing key means a new type.
        boolean newType = existing == 0;
        // The type limit stops only new types; types already held can keep growing.
        if (newType && contents.size() >= cellItem.totalTypes()) {
            return 0;
        }

        // Byte budget pays for stored items and each distinct item slot.
        long typeCost = newType ? MassiveCellData.BYTES_PER_TYPE : 0;
        // For example, a capacity of 1000 bytes with 984 used and a new type costing 8 leaves 8
        // free bytes, so 64 items fit; Math.max keeps the result at zero when over budget.
        long freeBytes = Math.max(0, cellItem.capacityBytes() - usedBytes() - typeCost);
        long storableItems = MassiveCellData.saturatingMultiply(freeBytes, MassiveCellData.ITEMS_PER_BYTE);
        long accepted = Math.min(amount, storableItems);

        // SIMULATE only reports how much would fit and leaves the contents unchanged.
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
        // A key that is not stored gives 0; otherwise extraction is capped at the stored count.
        long extracted = Math.min(existing, amount);
        if (extracted > 0 && mode == Actionable.MODULATE) {
            long remaining = existing - extracted;
            // Removing the emptied key keeps the no-zero invariant that insert's type check and
            // usedBytes rely on.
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
        return cellStack.getHoverName();
    }

    @Override
    public CellState getStatus() {
        // Emptiness is checked first, then the byte budget, so a cell that is out of both bytes
        // and types reports FULL.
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
        // Returning false tells AE this cell may not be stored inside another storage cell.
        return false;
    }

    public void persist() {
        var root = new CompoundTag();
        var entries = new ListTag();
        // When no registry access is available, rows are written with only the id and count.
        var registries = MassiveChannelCellInventory.registryAccess();
        for (var entry : contents.entrySet()) {
            var id = BuiltInRegistries.ITEM.getKey(entry.getKey().getItem());
            // Items without a registry id are not written.
            if (id == null) {
                continue;
            }
            var row = new CompoundTag();
            row.putString(ITEM, id.toString());
            row.putLong(COUNT, entry.getValue());
            if (registries != null) {
                row.put(KEY, entry.getKey().toTagGeneric(registries));
            }
            entries.add(row);
        }
        root.put(ENTRIES, entries);

        // Only the ROOT compound is replaced; other custom-data keys on the stack are kept.
        var custom = cellStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        custom.put(ROOT, root);
        cellStack.set(DataComponents.CUSTOM_DATA, CustomData.of(custom));
        if (host != null) {
            host.saveChanges();
        }
    }

    private void load() {
        var custom = cellStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!custom.contains(ROOT, Tag.TAG_COMPOUND)) {
            return;
        }

        var root = custom.getCompound(ROOT);
        // Without registry access, keys are rebuilt from the item alone.
        var registries = MassiveChannelCellInventory.registryAccess();
        ListTag entries = root.getList(ENTRIES, Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            var row = entries.getCompound(i);
            var id = ResourceLocation.tryParse(row.getString(ITEM));
            // Rows whose id does not parse or is not a registered item are skipped.
            if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                continue;
            }
            Item item = BuiltInRegistries.ITEM.get(id);
            long count = row.getLong(COUNT);
            // A saved key tag is used only if it decodes to an item key; otherwise the plain item
            // key is used.
            AEItemKey key = registries != null && row.contains(KEY, Tag.TAG_COMPOUND)
                && AEKey.fromTagGeneric(registries, row.getCompound(KEY)) instanceof AEItemKey saved ? saved : AEItemKey.of(item);
            if (count > 0) {
                // Rows with the same key are combined, for example two rows of 5 become 10, with
                // the sum clamped rather than overflowing.
                contents.merge(key, count, MassiveCellData::saturatingAdd);
            }
        }
    }

    /**
     * Computed with the same formula as MassiveCellData.readUsage, ceil(count / 8) per type plus 8
     * bytes per type, and recomputed on each call.
     */
    private long usedBytes() {
        long itemBytes = 0;
        for (long amount : contents.values()) {
            itemBytes = MassiveCellData.saturatingAdd(itemBytes, (amount + MassiveCellData.ITEMS_PER_BYTE - 1) / MassiveCellData.ITEMS_PER_BYTE);
        }
        return MassiveCellData.saturatingAdd(
            itemBytes,
            MassiveCellData.saturatingMultiply(contents.size(), MassiveCellData.BYTES_PER_TYPE)
        );
    }
}
