/*
 * Stores fluids for a cell stack as a map from fluid key to amount. Against the item's byte
 * capacity, it charges a fixed number of units per byte, plus a per-type overhead for each
 * distinct fluid. Contents are read from a fixed root in the stack's custom data when the
 * inventory is built, and the whole map is written back after every real insert or extract. Unlike
 * the channel inventory, it always saves each fluid's registry id, so it can save and reload plain
 * fluids even when no server registry access is available.
 */
package com.belnolio;

import static com.belnolio.MassiveCellData.BYTES_PER_TYPE;
import static com.belnolio.MassiveCellData.FLUID_UNITS_PER_BYTE;
import static com.belnolio.MassiveCellData.saturatingAdd;
import static com.belnolio.MassiveCellData.saturatingMultiply;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

public final class MassiveFluidCellInventory implements StorageCell {
    /**
     * This root name is fixed rather than taken from the cell kind, so every cell using this class
     * writes to the same root.
     */
    private static final String ROOT = "MassiveFluids";
    private static final String ENTRIES = "Entries";
    private final ItemStack stack;
    private final MassiveCellItem item;
    @Nullable
    private final ISaveProvider host;
    private final Map<AEFluidKey, Long> contents = new LinkedHashMap<>();

    public MassiveFluidCellInventory(ItemStack stack, MassiveCellItem item, @Nullable ISaveProvider host) {
        this.stack = stack;
        this.item = item;
        this.host = host;
        load();
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        // Any key that is not a fluid key is refused, and the item's own accepts check is not
        // consulted here.
        if (!(what instanceof AEFluidKey key) || amount <= 0) return 0;
        long current = contents.getOrDefault(key, 0L);
        boolean newType = current == 0;
        if (newType && contents.size() >= item.totalTypes()) return 0;
        // each stored type costs 8 bytes of overhead; one byte holds 8 units
        long free = Math.max(0L, item.capacityBytes() - usedBytes() - (newType ? BYTES_PER_TYPE : 0L));
        long accepted = Math.min(amount, saturatingMultiply(free, FLUID_UNITS_PER_BYTE));
        // A simulate call returns the amount without changing the map or the stack.
        if (accepted > 0 && mode == Actionable.MODULATE) {
            contents.put(key, saturatingAdd(current, accepted));
            persist();
        }
        return accepted;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (!(what instanceof AEFluidKey key) || amount <= 0) return 0;
        long current = contents.getOrDefault(key, 0L);
        long extracted = Math.min(current, amount);
        if (extracted > 0 && mode == Actionable.MODULATE) {
            long remaining = current - extracted;
            // Dropping a fluid that reaches zero frees its type slot and keeps every stored amount
            // above zero.
            if (remaining == 0) contents.remove(key);
            else contents.put(key, remaining);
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
        // Only fluids already held count as preferred, so the network routes those fluids back to
        // this cell first.
        return what instanceof AEFluidKey key && contents.containsKey(key);
    }

    @Override
    public Component getDescription() {
        return stack.getHoverName();
    }

    @Override
    public CellState getStatus() {
        // Byte exhaustion is checked before type slots, so a cell out of both reports FULL.
        if (contents.isEmpty()) return CellState.EMPTY;
        if (usedBytes() >= item.capacityBytes()) return CellState.FULL;
        if (contents.size() >= item.totalTypes()) return CellState.TYPES_FULL;
        return CellState.NOT_EMPTY;
    }

    @Override
    public double getIdleDrain() {
        return item.idleDrain();
    }

    @Override
    public boolean canFitInsideCell() {
        return false;
    }

    public void persist() {
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();
        RegistryAccess registries = MassiveChannelCellInventory.registryAccess();
        contents.forEach((key, count) -> {
            // Fluids with no registry id are left out of the saved list.
            ResourceLocation id = BuiltInRegistries.FLUID.getKey(key.getFluid());
            if (id == null) return;
            CompoundTag row = new CompoundTag();
            row.putString("Fluid", id.toString());
            row.putLong("Count", count);
            // The full key is saved only when registry access exists; otherwise the row keeps just
            // the fluid id and count, which load can still rebuild.
            if (registries != null) row.put("Key", key.toTagGeneric(registries));
            list.add(row);
        });
        root.put(ENTRIES, list);
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.put(ROOT, root);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // The host is notified only after the stack holds the new data.
        if (host != null) host.saveChanges();
    }

    private void load() {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.contains(ROOT, Tag.TAG_COMPOUND)) return;
        ListTag list = tag.getCompound(ROOT).getList(ENTRIES, Tag.TAG_COMPOUND);
        RegistryAccess registries = MassiveChannelCellInventory.registryAccess();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag row = list.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(row.getString("Fluid"));
            // The Fluid id must resolve even when a full Key is present, so a row is dropped if
            // its fluid is not registered.
            if (id == null || !BuiltInRegistries.FLUID.containsKey(id)) continue;
            Fluid fluid = BuiltInRegistries.FLUID.get(id);
            long count = row.getLong("Count");
            // The saved Key is used only if registries exist, the tag is present and it decodes to
            // a fluid key. Otherwise a bare key is rebuilt from the fluid alone, without any extra
            // data the saved key carried.
            AEFluidKey key = registries != null && row.contains("Key", Tag.TAG_COMPOUND)
                    && AEKey.fromTagGeneric(registries, row.getCompound("Key")) instanceof AEFluidKey saved ? saved : AEFluidKey.of(fluid);
            // Counts of zero or less are skipped, and repeated rows for the same fluid are summed
            // with saturation.
            if (count > 0) contents.merge(key, count, MassiveCellData::saturatingAdd);
        }
    }

    private long usedBytes() {
        long bytes = 0;
        // Each fluid's units round up to whole bytes: 17 units at 8 per byte cost (17 + 7) / 8 = 3
        // bytes, and the per-type overhead is then added once for each fluid held.
        for (long count : contents.values()) bytes = saturatingAdd(bytes, (count + FLUID_UNITS_PER_BYTE - 1) / FLUID_UNITS_PER_BYTE);
        return saturatingAdd(bytes, contents.size() * BYTES_PER_TYPE);
    }
}
