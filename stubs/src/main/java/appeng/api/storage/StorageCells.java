// Stand-in for AE2's StorageCells: the registered cell handlers, asked for a stack's inventory as an ME drive does.
package appeng.api.storage;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class StorageCells {
    private static final List<ICellHandler> HANDLERS = new CopyOnWriteArrayList<>();

    private StorageCells() {}

    public static void addCellHandler(ICellHandler handler) {
        HANDLERS.add(handler);
    }

    public static @Nullable StorageCell getCellInventory(ItemStack stack, @Nullable ISaveProvider host) {
        for (ICellHandler handler : HANDLERS) {
            if (handler.isCell(stack)) {
                return handler.getCellInventory(stack, host);
            }
        }
        return null;
    }
}
