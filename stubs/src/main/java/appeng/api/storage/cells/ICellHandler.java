// Stand-in for AE2's ICellHandler: turns a cell stack into its inventory.
package appeng.api.storage.cells;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public interface ICellHandler {
    boolean isCell(ItemStack stack);

    @Nullable StorageCell getCellInventory(ItemStack stack, @Nullable ISaveProvider host);
}
