/*
 * Builds the data for the tooltip preview of a massive cell stack from the cell's stored entries
 * and usage. It also registers the factory that turns that data into the client tooltip component
 * drawn in its place.
 */
package com.belnolio.client;

import com.belnolio.MassiveCellData;
import com.belnolio.MassiveCellItem;
import com.belnolio.MassiveCellKind;
import com.belnolio.MassiveCellTooltipData;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

import org.jetbrains.annotations.Nullable;

/** Client-only side of the cells: the tooltip preview, its data and its renderer. */
public final class MassiveCellClient {
    private MassiveCellClient() {}

    public static void registerTooltipFactories(RegisterClientTooltipComponentFactoriesEvent event) {
        // Each MassiveCellTooltipData the game shows in a tooltip is drawn by a
        // MassiveCellTooltipComponent built from it.
        event.register(MassiveCellTooltipData.class, MassiveCellTooltipComponent::new);
    }

    /**
     * Gives null, which means no preview, unless the stack's item is a MassiveCellItem and at
     * least one entry is read for the given kind. Otherwise it pairs the used bytes and used types
     * read from the stack with the cell's own byte capacity and type count.
     */
    public static @Nullable MassiveCellTooltipData createTooltip(ItemStack stack, MassiveCellKind kind) {
        if (!(stack.getItem() instanceof MassiveCellItem cell)) {
            return null;
        }
        var entries = MassiveCellData.readEntries(stack, kind);
        if (entries.isEmpty()) {
            return null;
        }
        var usage = MassiveCellData.readUsage(stack, kind);
        return new MassiveCellTooltipData(
            usage.usedBytes(),
            cell.capacityBytes(),
            usage.typesUsed(),
            cell.totalTypes(),
            entries
        );
    }
}
