/*
 * Holds the contents of one cell stack as an ordered map from key to amount, budgeted in bytes.
 * Each amount costs its rounded-up byte share, and each distinct key costs a fixed per-type
 * overhead. The constructor loads the map from the stack's custom data, insert and extract change
 * it and call persist after every real change, and persist writes the whole map back under the
 * root named by the cell's kind, then tells the host to save. Both loading and saving need the
 * running server's registry access; with no server, nothing is loaded or written.
 */
package com.belnolio;

import static com.belnolio.MassiveCellData.BYTES_PER_TYPE;
import static com.belnolio.MassiveCellData.saturatingAdd;
import static com.belnolio.MassiveCellData.saturatingMultiply;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

public final class MassiveChannelCellInventory implements StorageCell {
    private final ItemStack stack;
    private final MassiveCellItem item;
    @Nullable
    private final ISaveProvider host;
    /**
     * LinkedHashMap keeps insertion order, so the saved entry list and the stacks reported to the
     * network keep a stable order. Every stored value stays above zero, because extract removes
     * emptied keys and load skips counts of zero or less.
     */
    private final Map<AEKey, Long> contents = new LinkedHashMap<>();

    public MassiveChannelCellInventory(ItemStack stack, MassiveCellItem item, @Nullable ISaveProvider host) {
        this.stack = stack;
        this.item = item;
        this.host = host;
        load();
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (!item.accepts(what) || amount <= 0) return 0;
        long current = contents.getOrDefault(what, 0L);
        // Given that rule, a zero here means the key is absent, so a new key needs a free type
        // slot and its overhead reserved.
        boolean newType = current == 0;
        if (newType && contents.size() >= item.totalTypes()) return 0;
        // each stored type costs 8 bytes of overhead
        long reservedType = newType ? BYTES_PER_TYPE : 0;
        // Free space is clamped at zero, so an overfull cell reports no room instead of a negative
        // budget.
        long freeBytes = Math.max(0, item.capacityBytes() - usedBytes() - reservedType);
        // The amount per byte is forced to at least 1, so a key reporting zero still has a usable
        // rate. Example: a capacity of 100 bytes with 40 used, and an existing key at 8 per byte,
        // leaves 60 free bytes, which is room for 480 units; a request for 1000 units accepts 480.
        long perByte = Math.max(1, what.getAmountPerByte());
        long accepted = Math.min(amount, saturatingMultiply(freeBytes, perByte));
        // A simulate call returns the same amount but leaves both the map and the stack untouched.
        if (accepted > 0 && mode == Actionable.MODULATE) {
            contents.put(what, saturatingAdd(current, accepted));
            persist();
        }
        return accepted;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (!item.accepts(what) || amount <= 0) return 0;
        long current = contents.getOrDefault(what, 0L);
        long extracted = Math.min(current, amount);
        if (extracted > 0 && mode == Actionable.MODULATE) {
            // Removing the key when it reaches zero frees its type slot and its overhead bytes,
            // and keeps stored values above zero.
            if (current == extracted) contents.remove(what);
            else contents.put(what, current - extracted);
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
        // True only for keys this cell already holds, so the network is steered toward cells that
        // already store the key.
        return item.accepts(what) && contents.containsKey(what);
    }

    @Override
    public Component getDescription() {
        return stack.getHoverName();
    }

    @Override
    public double getIdleDrain() {
        return item.idleDrain();
    }

    @Override
    public boolean canFitInsideCell() {
        return false;
    }

    @Override
    public CellState getStatus() {
        // The checks run in this order, so a cell that is out of both bytes and type slots reports
        // FULL.
        if (contents.isEmpty()) return CellState.EMPTY;
        if (usedBytes() >= item.capacityBytes()) return CellState.FULL;
        if (contents.size() >= item.totalTypes()) return CellState.TYPES_FULL;
        return CellState.NOT_EMPTY;
    }

    public void persist() {
        RegistryAccess registries = registryAccess();
        // With no server, the method returns before touching the stack, so the change stays only
        // in memory and the host is not told to save.
        if (registries == null) return;
        CompoundTag root = new CompoundTag();
        ListTag entries = new ListTag();
        for (Map.Entry<AEKey, Long> entry : contents.entrySet()) {
            CompoundTag row = new CompoundTag();
            row.putString("Id", entry.getKey().getId().toString());
            row.putString("Type", entry.getKey().getType().getId().toString());
            row.putLong("Count", entry.getValue());
            // Of these fields, load reads back only Key and Count.
            row.put("Key", entry.getKey().toTagGeneric(registries));
            entries.add(row);
        }
        root.put("Entries", entries);
        root.putLong("UsedBytes", usedBytes());
        root.putInt("Types", contents.size());

        // CustomData is immutable, so the tag is copied, edited and set as a new component; other
        // roots already in the same custom data are kept.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.put(item.kind().rootName(), root);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        if (host != null) host.saveChanges();
    }

    private void load() {
        RegistryAccess registries = registryAccess();
        // Rows are skipped if they lack a Key tag, fail to decode, hold a count of zero or less,
        // or are refused by the item. Repeated keys are summed with saturation rather than
        // overwritten.
        if (registries == null) return;
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.contains(item.kind().rootName(), Tag.TAG_COMPOUND)) return;
        ListTag entries = tag.getCompound(item.kind().rootName()).getList("Entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag row = entries.getCompound(i);
            if (!row.contains("Key", Tag.TAG_COMPOUND)) continue;
            AEKey key = AEKey.fromTagGeneric(registries, row.getCompound("Key"));
            long count = row.getLong("Count");
            if (key != null && count > 0 && item.accepts(key)) contents.merge(key, count, MassiveCellData::saturatingAdd);
        }
    }

    private long usedBytes() {
        long bytes = 0;
        for (Map.Entry<AEKey, Long> entry : contents.entrySet()) {
            long perByte = Math.max(1, entry.getKey().getAmountPerByte());
            // Rounding up means any partial byte counts in full: 10 units at 8 per byte cost (10 +
            // 7) / 8 = 2 bytes.
            bytes = saturatingAdd(bytes, (entry.getValue() + perByte - 1) / perByte);
        }
        // Overhead is added once per stored key, so an empty map uses zero bytes.
        return saturatingAdd(bytes, saturatingMultiply(contents.size(), BYTES_PER_TYPE));
    }
    @Nullable
    static RegistryAccess registryAccess() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : server.registryAccess();
    }
}
