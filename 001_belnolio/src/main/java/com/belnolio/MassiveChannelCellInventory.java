/*
 * Keeps a storage cell's contents as a map from key to count, loaded once from the item stack's
 * tag in the constructor and written back by persist after every committed insert or extract.
 * Space is counted in bytes: each stored type costs BYTES_PER_TYPE plus its count rounded up to
 * whole bytes at the key's amount per byte, and item.totalTypes() caps the number of types. Calls
 * whose mode is not MODULATE compute the same result but leave the map and the tag untouched.
 */
package com.belnolio;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class MassiveChannelCellInventory implements StorageCell {
    private final ItemStack stack;
    private final MassiveCellItem item;
    @Nullable
    private final ISaveProvider host;
    /**
     * Holds only positive counts: insert stores only accepted amounts above zero, extract removes
     * a key that reaches zero, and load skips counts of zero or less, so a missing key and a zero
     * count mean the same thing. Insertion order sets the order of saved rows and listed stacks.
     */
    private final Map<AEKey, Long> contents = new LinkedHashMap<>();

    public MassiveChannelCellInventory(ItemStack stack, MassiveCellItem item,
            @Nullable ISaveProvider host) {
        this.stack = stack;
        this.item = item;
        this.host = host;
        load();
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (!item.accepts(what) || amount <= 0) {
            return 0;
        }
        long old = contents.getOrDefault(what, 0L);
        // A key with no entry is a new type, which must fit under the type cap and pays the
        // per-type byte cost up front.
        boolean fresh = old == 0;
        if (fresh && contents.size() >= item.totalTypes()) {
            return 0;
        }
        long typeCost = fresh ? MassiveCellData.BYTES_PER_TYPE : 0;
        // Clamped at zero so a cell already over capacity yields no space rather than a negative
        // amount.
        long free = Math.max(0, item.capacityBytes() - usedBytes() - typeCost);
        // Raised to at least 1 so a key reporting zero still gets a usable ratio.
        long unitsPerByte = Math.max(1, what.getAmountPerByte());
        // Example for a key already stored: capacity 100 bytes, 60 used and 8 units per byte give
        // 40 free bytes, so up to 320 units, and a request for 500 returns 320. The multiply
        // saturates instead of wrapping.
        long accepted = Math.min(amount, MassiveCellData.saturatingMultiply(free, unitsPerByte));
        if (accepted > 0 && mode == Actionable.MODULATE) {
            contents.put(what, MassiveCellData.saturatingAdd(old, accepted));
            persist();
        }
        return accepted;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (!item.accepts(what) || amount <= 0) {
            return 0;
        }
        long old = contents.getOrDefault(what, 0L);
        long extracted = Math.min(old, amount);
        if (extracted > 0 && mode == Actionable.MODULATE) {
            // Taking the whole count removes the key, freeing its type slot and its per-type
            // bytes.
            if (old == extracted) {
                contents.remove(what);
            } else {
                contents.put(what, old - extracted);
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
        return item.accepts(what) && contents.containsKey(what);
    }

    @Override
    public Component getDescription() {
        return stack.m_41786_();
    }

    @Override
    public double getIdleDrain() {
        return item.idleDrain();
    }

    @Override
    public boolean canFitInsideCell() {
        return false;
    }

    /**
     * Checks run in this order, so a cell full by bytes reports FULL even when its types are also
     * at the cap.
     */
    @Override
    public CellState getStatus() {
        if (contents.isEmpty()) {
            return CellState.EMPTY;
        }
        if (usedBytes() >= item.capacityBytes()) {
            return CellState.FULL;
        }
        if (contents.size() >= item.totalTypes()) {
            return CellState.TYPES_FULL;
        }
        return CellState.NOT_EMPTY;
    }

    /**
     * Rebuilds the whole saved list from the map each time; load reads back only each row's Key
     * and Count.
     */
    public void persist() {
        CompoundTag root = new CompoundTag();
        ListTag entries = new ListTag();
        for (var entry : contents.entrySet()) {
            CompoundTag row = new CompoundTag();
            row.m_128359_("Id", entry.getKey().getId().toString());
            row.m_128359_("Type", entry.getKey().getType().getId().toString());
            row.m_128356_("Count", entry.getValue());
            row.m_128365_("Key", entry.getKey().toTagGeneric());
            entries.add(row);
        }
        root.m_128365_("Entries", entries);
        root.m_128356_("UsedBytes", usedBytes());
        root.m_128405_("Types", contents.size());

        // Starts from the stack's current tag, or a new CompoundTag when the stack returns none,
        // and sets the cell's data under the kind's root name.
        CompoundTag custom = stack.m_41783_() == null ? new CompoundTag() : stack.m_41783_().m_6426_();
        custom.m_128365_(item.kind().rootName(), root);
        stack.m_41751_(custom);
        // Without a host, only the stack itself carries the change.
        if (host != null) {
            host.saveChanges();
        }
    }

    /**
     * Leaves the map empty when the stack has no compound under the kind's root name.
     */
    private void load() {
        CompoundTag custom = stack.m_41783_();
        // 10 is the NBT compound tag type
        if (custom == null || !custom.m_128425_(item.kind().rootName(), 10)) {
            return;
        }
        ListTag entries = custom.m_128469_(item.kind().rootName())
                .m_128437_("Entries",
                        10);

        for (int i = 0; i < entries.size(); i++) {
            CompoundTag row = entries.m_128728_(i);
            if (!row.m_128425_("Key", 10)) {
                continue;
            }
            var key =
                    AEKey.fromTagGeneric(row.m_128469_("Key"));
            long count = row.m_128454_("Count");
            // Rows with an unreadable key, a count of zero or less, or a key this item does not
            // accept are dropped; a key found in several rows has its counts summed with
            // saturation.
            if (key != null && count > 0 && item.accepts(key)) {
                contents.merge(key, count, MassiveCellData::saturatingAdd);
            }
        }
    }

    /**
     * Per type, the count is rounded up to whole bytes, e.g. 17 units at 8 per byte is (17 + 7) /
     * 8 = 3 bytes; then BYTES_PER_TYPE is added for each type. Both sums saturate rather than
     * overflow.
     */
    private long usedBytes() {
        long bytes = 0L;
        for (var entry : contents.entrySet()) {
            long perByte = Math.max(1, entry.getKey().getAmountPerByte());
            bytes = MassiveCellData.saturatingAdd(bytes,
                    (entry.getValue() + perByte - 1) / perByte);
        }
        return MassiveCellData.saturatingAdd(bytes,
                MassiveCellData.saturatingMultiply(contents.size(), MassiveCellData.BYTES_PER_TYPE));
    }
}
