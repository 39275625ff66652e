/*
 * Recognises stacks holding an enabled MassiveCellItem as storage cells and builds the matching
 * cell inventory for them, picking the inventory class from the cell's kind.
 */
package com.belnolio;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class MassiveCellHandler implements ICellHandler {
    public static final MassiveCellHandler INSTANCE = new MassiveCellHandler();

    private MassiveCellHandler() {}

    @Override
    public boolean isCell(ItemStack stack) {
        // This check matches the one in getCellInventory, so a cell whose required mod is absent
        // is neither recognised nor opened.
        return stack.getItem() instanceof MassiveCellItem cell && cell.isEnabled();
    }

    @Override
    public @Nullable StorageCell getCellInventory(ItemStack stack, @Nullable ISaveProvider host) {
        if (!(stack.getItem() instanceof MassiveCellItem cell) || !cell.isEnabled()) {
            return null;
        }
        // Every kind except ITEM and FLUID shares the channel-based inventory, while ITEM and
        // FLUID each get a dedicated inventory class.
        if (cell.kind().isGenericChannel()) {
            return new MassiveChannelCellInventory(stack, cell, host);
        }
        return cell.kind() == MassiveCellKind.FLUID
            ? new MassiveFluidCellInventory(stack, cell, host)
            : new MassiveCellInventory(stack, cell, host);
    }
}
