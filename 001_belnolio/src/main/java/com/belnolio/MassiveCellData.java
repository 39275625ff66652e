/*
 * Reads the storage-cell contents kept in an item stack's tag so that tooltips and previews can
 * show them. readUsage returns the stored UsedBytes and Types when the kind's root compound holds
 * them. Otherwise it rebuilds usage from readEntries. readEntries turns the root's Entries list
 * into preview records sorted by amount, and resolveKey maps each record back to an item, fluid or
 * generic key. The saturating helpers stop derived byte totals from wrapping past Long.MAX_VALUE.
 */
package com.belnolio;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class MassiveCellData {
    public static final String ROOT = "BelnoLio";
    public static final String FLUID_ROOT = "MassiveFluids";
    public static final String ENTRIES = "Entries";
    public static final String ITEM = "Item";
    public static final String FLUID = "Fluid";
    public static final String COUNT = "Count";
    /**
     * Derived usage charges one byte for each started block of eight units, plus eight bytes for
     * each stored type.
     */
    public static final long ITEMS_PER_BYTE = 8;
    public static final long FLUID_UNITS_PER_BYTE = 8;
    public static final long BYTES_PER_TYPE = 8;

    private MassiveCellData() {
    }

    public static Usage readUsage(ItemStack stack, MassiveCellKind kind) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return new Usage(0, 0);
        }

        // Prefer precomputed usage when the cell stored it directly
        String root = kind.rootName();
        if (tag.m_128425_(root, 10)) {
            CompoundTag data = tag.m_128469_(root);
            if (data.m_128425_("UsedBytes", 4)) {
                return new Usage(data.m_128454_("UsedBytes"), data.m_128451_("Types"));
            }
        }

        var entries = readEntries(stack, kind);
        long bytes = 0;
        // Example: entries of 20 and 8 units cost 3 and 1 bytes, plus 2 × 8 for types, giving 20
        // bytes.
        long storagePerByte = kind == MassiveCellKind.FLUID ? FLUID_UNITS_PER_BYTE : ITEMS_PER_BYTE;
        for (var entry : entries) {
            bytes = saturatingAdd(bytes, (entry.amount() + storagePerByte - 1) / storagePerByte);
        }
        bytes = saturatingAdd(bytes, saturatingMultiply(entries.size(), BYTES_PER_TYPE));
        return new Usage(bytes, entries.size());
    }

    public static List<PreviewEntry> readEntries(ItemStack stack, MassiveCellKind kind) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return List.of();
        }

        String rootName = kind.rootName();
        if (!tag.m_128425_(rootName, 10)) {
            return List.of();
        }

        ListTag list = tag.m_128469_(rootName).m_128437_(ENTRIES, 10);
        List<PreviewEntry> result = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Items and fluids keep their id under their own field, while every generic channel
            // uses Id and may also carry a full Key compound, which is kept only for generic
            // kinds.
            String idKey = kind == MassiveCellKind.ITEM ? ITEM : kind == MassiveCellKind.FLUID ? FLUID : "Id";
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_(idKey));
            long count = entry.m_128454_(COUNT);
            CompoundTag keyTag = kind.isGenericChannel() && entry.m_128425_("Key", 10) ? entry.m_128469_("Key") : null;
            // Entries whose id came back null or whose count is zero or negative are dropped, so
            // the types count includes only positive entries.
            if (id != null && count > 0) {
                result.add(new PreviewEntry(id, count, kind, keyTag));
            }
        }
        // The largest amounts come first, and the stable sort keeps file order among equal
        // amounts.
        result.sort(Comparator.comparingLong(PreviewEntry::amount).reversed());
        return result;
    }

    public static @Nullable AEKey resolveKey(PreviewEntry entry) {
        if (entry.kind() == MassiveCellKind.ITEM) {
            return AEItemKey.of(BuiltInRegistries.f_257033_.m_7745_(entry.id()));
        }
        if (entry.kind() == MassiveCellKind.FLUID) {
            return AEFluidKey.of(BuiltInRegistries.f_257020_.m_7745_(entry.id()));
        }
        // Generic entries rebuild their key from the saved Key compound and yield null when none
        // was stored.
        return entry.keyTag() == null ? null : AEKey.fromTagGeneric(entry.keyTag());
    }

    public static String formatNumber(long value) {
        // Uses US digit grouping whatever the client's locale, so 1234567 becomes 1,234,567.
        return NumberFormat.getIntegerInstance(Locale.US).format(value);
    }

    public static long saturatingAdd(long left, long right) {
        // Only upward overflow is clamped, and a non-positive right side is added directly.
        // Example: Long.MAX_VALUE - 5 plus 10 returns Long.MAX_VALUE.
        if (right <= 0) {
            return left + right;
        }
        return left > Long.MAX_VALUE - right ? Long.MAX_VALUE : left + right;
    }

    public static long saturatingMultiply(long left, long right) {
        if (left == 0 || right == 0) {
            return 0;
        }
        // Comparing against MAX_VALUE / right detects overflow before multiplying. For example, 3
        // types × 8 bytes gives 24.
        if (left > Long.MAX_VALUE / right) {
            return Long.MAX_VALUE;
        }
        return left * right;
    }

    public record Usage(long usedBytes, int typesUsed) {
    }

    public record PreviewEntry(ResourceLocation id, long amount, MassiveCellKind kind, @Nullable CompoundTag keyTag) {
        @Nullable
        public CompoundTag keyTag() {
            return keyTag;
        }
    }
}
