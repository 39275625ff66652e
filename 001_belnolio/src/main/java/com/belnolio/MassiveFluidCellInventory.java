/*
 * Uses the same byte-and-type accounting as a generic cell but holds fluids only: insert, extract
 * and isPreferredStorageFor refuse anything that is not an AEFluidKey, and every fluid uses the
 * fixed FLUID_UNITS_PER_BYTE ratio. Contents load once from the MassiveFluids compound in the
 * stack's tag and are rewritten by persist after each committed change, which also asks the host,
 * if any, to save. Each saved row stores the fluid's registry id, its count and its generic key,
 * and load checks the id against the fluid registry before using the row.
 */
package com.belnolio;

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

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

public final class MassiveFluidCellInventory implements StorageCell {
    private static final String ROOT = "MassiveFluids";
    private static final String ENTRIES = "Entries";

    private final ItemStack stack;
    private final MassiveCellItem item;
    @Nullable
    private final ISaveProvider host;
    /**
     * Holds only positive counts, since extract removes a fluid drained to zero and load skips
     * counts of zero or less.
     */
    private final Map<AEFluidKey, Long> contents = new LinkedHashMap<>();

    public MassiveFluidCellInventory(ItemStack stack, MassiveCellItem item,
            @Nullable ISaveProvider host) {
        this.stack = stack;
        this.item = item;
        this.host = host;
        load();
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (!(what instanceof AEFluidKey key) || amount <= 0) {
            return 0;
        }
        long old = contents.getOrDefault(key, 0L);
        // Zero here means the fluid is not yet a type in the cell, so it must fit under
        // item.totalTypes().
        boolean fresh = old == 0;
        if (fresh && contents.size() >= item.totalTypes()) {
            return 0;
        }
        // A new fluid pays BYTES_PER_TYPE on top of the bytes already used; the result is clamped
        // at zero so a cell over capacity accepts nothing.
        long free = Math.max(0, item.capacityBytes() - usedBytes() - (fresh ? MassiveCellData.BYTES_PER_TYPE : 0));
        // Free bytes times the fixed ratio, saturating on overflow; e.g. 10 free bytes allow 10 *
        // FLUID_UNITS_PER_BYTE units, and any smaller request is accepted in full.
        long accepted = Math.min(amount, MassiveCellData.saturatingMultiply(free, MassiveCellData.FLUID_UNITS_PER_BYTE));
        if (accepted > 0 && mode == Actionable.MODULATE) {
            contents.put(key, MassiveCellData.saturatingAdd(old, accepted));
            persist();
        }
        return accepted;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (!(what instanceof AEFluidKey key) || amount <= 0) {
            return 0;
        }
        long old = contents.getOrDefault(key, 0L);
        long take = Math.min(old, amount);
        if (take > 0 && mode == Actionable.MODULATE) {
            long left = old - take;
            // A fluid drained to zero is removed, freeing its type slot and its per-type bytes.
            if (left == 0) {
                contents.remove(key);
            } else {
                contents.put(key, left);
            }
            persist();
        }
        return take;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        contents.forEach(out::add);
    }

    @Override
    public boolean isPreferredStorageFor(AEKey what, IActionSource source) {
        // True only for a fluid this cell already holds.
        return what instanceof AEFluidKey k && contents.containsKey(k);
    }

    @Override
    public Component getDescription() {
        return stack.m_41786_();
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

    @Override
    public double getIdleDrain() {
        return item.idleDrain();
    }

    @Override
    public boolean canFitInsideCell() {
        return false;
    }

    /**
     * Rebuilds the whole saved list from the map, so it must run after every committed change to
     * keep the stack in step.
     */
    public void persist() {
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();
        contents.forEach((key, count) -> {
            ResourceLocation id = BuiltInRegistries.f_257020_.m_7981_(key.getFluid());
            // A fluid with no registry id is not written, so load cannot restore it.
            if (id == null) {
                return;
            }
            CompoundTag row = new CompoundTag();
            row.m_128359_("Fluid", id.toString());
            row.m_128356_("Count", count);
            row.m_128365_("Key", key.toTagGeneric());
            list.add(row);
        });
        root.m_128365_(ENTRIES, list);

        // Starts from the stack's current tag, or a new CompoundTag when the stack returns none,
        // and sets the cell's data under ROOT.
        CompoundTag custom = stack.m_41783_() == null ? new CompoundTag() : stack.m_41783_().m_6426_();
        custom.m_128365_(ROOT, root);
        stack.m_41751_(custom);
        if (host != null) {
            host.saveChanges();
        }
    }

    /**
     * Leaves the map empty when the stack has no compound under ROOT.
     */
    private void load() {
        CompoundTag custom = stack.m_41783_();
        // 10 is the NBT compound tag type
        if (custom == null || !custom.m_128425_(ROOT, 10)) {
            return;
        }
        ListTag list = custom.m_128469_(ROOT).m_128437_(ENTRIES, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag row = list.m_128728_(i);
            // A null parse result skips the row.
            ResourceLocation id = ResourceLocation.m_135820_(row.m_128461_("Fluid"));
            if (id == null) {
                continue;
            }
            Fluid fluid = BuiltInRegistries.f_257020_.m_7745_(id);
            long count = row.m_128454_("Count");
            // The row is kept only with a positive count and when looking up the fluid's id gives
            // back the same id that was read.
            if (count > 0 && id.equals(BuiltInRegistries.f_257020_.m_7981_(fluid))) {
                // The saved generic key is used when present and it decodes to a fluid key;
                // otherwise a key is built from the fluid alone. A key found in several rows has
                // its counts summed with saturation.
                AEKey saved = row.m_128425_("Key", 10) ? AEKey.fromTagGeneric(row.m_128469_("Key")) : null;
                contents.merge(saved instanceof AEFluidKey key ? key : AEFluidKey.of(fluid), count, MassiveCellData::saturatingAdd);
            }
        }
    }

    /**
     * Each count is rounded up to whole bytes at FLUID_UNITS_PER_BYTE, e.g. a count one unit over
     * a whole byte costs two bytes, then BYTES_PER_TYPE is added for each stored fluid.
     */
    private long usedBytes() {
        long bytes = 0L;
        for (long count : contents.values()) {
            bytes = MassiveCellData.saturatingAdd(bytes, (count + MassiveCellData.FLUID_UNITS_PER_BYTE - 1) / MassiveCellData.FLUID_UNITS_PER_BYTE);
        }
        return MassiveCellData.saturatingAdd(bytes, contents.size() * MassiveCellData.BYTES_PER_TYPE);
    }
}
