/*
 * Works out how much of a cell's byte budget is used, and which preview rows it holds, from the
 * stack's custom-data component, and supplies the clamped long arithmetic that the inventory class
 * also uses. readUsage first looks for a cached UsedBytes value under the kind's root compound.
 * Without one, it rebuilds the figure from readEntries, which parses rows, drops invalid ones and
 * sorts the rest. resolveKey then turns a preview row back into an AE key for display.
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

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

public final class MassiveCellData {
    public static final String ROOT = "BelnoLio";
    public static final String FLUID_ROOT = "MassiveFluids";
    public static final String ENTRIES = "Entries";
    public static final String ITEM = "Item";
    public static final String FLUID = "Fluid";
    public static final String COUNT = "Count";
    /**
     * Storage cost model shared with the inventory: each stored amount costs ceil(amount / 8)
     * bytes, and each distinct type costs a further 8 bytes.
     */
    public static final long ITEMS_PER_BYTE = 8;
    public static final long FLUID_UNITS_PER_BYTE = 8;
    public static final long BYTES_PER_TYPE = 8;

    private MassiveCellData() {}

    public static Usage readUsage(ItemStack stack, MassiveCellKind kind) {
        // A stack with no custom data is read as an empty tag, so both lookups below simply miss.
        var custom = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        String rootName = kind.rootName();
        if (custom.contains(rootName, Tag.TAG_COMPOUND)) {
            CompoundTag root = custom.getCompound(rootName);
            // The cached figures are used only when UsedBytes is stored as a long; if Types is
            // absent, getInt yields 0.
            if (root.contains("UsedBytes", Tag.TAG_LONG)) {
                return new Usage(root.getLong("UsedBytes"), root.getInt("Types"));
            }
        }

        List<PreviewEntry> entries = readEntries(stack, kind);
        long payloadBytes = 0;
        long unitsPerByte = kind == MassiveCellKind.FLUID
            ? FLUID_UNITS_PER_BYTE
            : ITEMS_PER_BYTE;
        for (PreviewEntry entry : entries) {
            // Rounds up per entry, for example an amount of 17 gives (17 + 7) / 8 = 3 bytes.
            payloadBytes = saturatingAdd(payloadBytes, (entry.amount() + unitsPerByte - 1) / unitsPerByte);
        }

        // For example, entries of 17 and 8 give 3 + 1 = 4 payload bytes, plus 2 * 8 = 16 for
        // types, for 20 bytes and 2 types.
        return new Usage(
            saturatingAdd(payloadBytes, saturatingMultiply(entries.size(), BYTES_PER_TYPE)),
            entries.size()
        );
    }

    public static List<PreviewEntry> readEntries(ItemStack stack, MassiveCellKind kind) {
        var custom = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        String rootName = kind.rootName();
        if (!custom.contains(rootName, Tag.TAG_COMPOUND)) {
            return List.of();
        }

        ListTag list = custom.getCompound(rootName).getList(ENTRIES, Tag.TAG_COMPOUND);
        var result = new ArrayList<PreviewEntry>(list.size());
        for (int i = 0; i < list.size(); i++) {
            CompoundTag row = list.getCompound(i);
            // Item rows store their id under Item, fluid rows under Fluid, and every other kind
            // under Id.
            String idKey = kind == MassiveCellKind.ITEM
                ? ITEM
                : kind == MassiveCellKind.FLUID ? FLUID : "Id";
            var id = ResourceLocation.tryParse(row.getString(idKey));
            long count = row.getLong(COUNT);
            // Only generic-channel kinds keep the full key compound, which resolveKey needs for
            // them.
            var keyTag = kind.isGenericChannel() && row.contains("Key", Tag.TAG_COMPOUND)
                ? row.getCompound("Key")
                : null;
            // Rows with an unparseable id or a count of zero or less are dropped, so they count
            // toward neither bytes nor types.
            if (id != null && count > 0) {
                result.add(new PreviewEntry(id, count, kind, keyTag));
            }
        }
        // Largest amounts come first; List.sort is stable, so equal amounts keep their stored
        // order.
        result.sort(Comparator.comparingLong(PreviewEntry::amount).reversed());
        return result;
    }

    /**
     * Item and fluid rows are rebuilt from the registry by id; other kinds depend on the saved key
     * tag and give null without one.
     */
    public static @Nullable AEKey resolveKey(PreviewEntry entry, RegistryAccess access) {
        if (entry.kind() == MassiveCellKind.ITEM) {
            return AEItemKey.of(BuiltInRegistries.ITEM.get(entry.id()));
        }
        if (entry.kind() == MassiveCellKind.FLUID) {
            return AEFluidKey.of(BuiltInRegistries.FLUID.get(entry.id()));
        }
        return entry.keyTag() == null ? null : AEKey.fromTagGeneric(access, entry.keyTag());
    }

    public static String formatNumber(long value) {
        // Uses US digit grouping, for example 1234567 becomes "1,234,567".
        return NumberFormat.getIntegerInstance(Locale.US).format(value);
    }

    /**
     * Clamps to Long.MAX_VALUE only on positive overflow; a negative second operand is added as
     * is.
     */
    public static long saturatingAdd(long first, long second) {
        return second > 0 && first > Long.MAX_VALUE - second
            ? Long.MAX_VALUE
            : first + second;
    }

    public static long saturatingMultiply(long first, long second) {
        // Returning early also keeps the bound check below from dividing by zero.
        if (first == 0 || second == 0) {
            return 0;
        }
        // For example, 2^62 * 4 exceeds Long.MAX_VALUE / 4, so the result is clamped to
        // Long.MAX_VALUE.
        return first > Long.MAX_VALUE / second ? Long.MAX_VALUE : first * second;
    }

    public record Usage(long usedBytes, int typesUsed) {}

    public record PreviewEntry(
        ResourceLocation id,
        long amount,
        MassiveCellKind kind,
        @Nullable CompoundTag keyTag
    ) {}
}
