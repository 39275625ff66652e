// Stand-in for AE2's StorageCell (with the MEStorage members it inherits): a cell's inventory.
package appeng.api.storage.cells;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import net.minecraft.network.chat.Component;

public interface StorageCell {
    /**
     * All abstract here; AE2's MEStorage gives insert, extract and isPreferredStorageFor default
     * bodies.
     */
    long insert(AEKey what, long amount, Actionable mode, IActionSource source);

    long extract(AEKey what, long amount, Actionable mode, IActionSource source);

    void getAvailableStacks(KeyCounter out);

    boolean isPreferredStorageFor(AEKey what, IActionSource source);

    Component getDescription();

    CellState getStatus();

    double getIdleDrain();

    boolean canFitInsideCell();

    void persist();
}
