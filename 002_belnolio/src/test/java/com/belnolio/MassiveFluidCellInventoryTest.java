/*
 * Checks the fluid cell: it refuses item keys, stores and extracts fluids, writes its contents
 * back into the stack, and skips a saved fluid whose id is not registered.
 */
package com.belnolio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;

import org.junit.jupiter.api.Test;

class MassiveFluidCellInventoryTest {
    @Test
    void storesFluidsByTheByteAndRestoresThem() {
        TestHost.mods();
        var source = IActionSource.empty();
        var water = AEFluidKey.of(TestHost.fluid("minecraft:water"));
        var stack = TestHost.stack(BelnoLio.FLUID_CELL_1G);
        var cell = TestHost.open(stack);

        assertEquals(0, cell.insert(AEItemKey.of(TestHost.item("minecraft:diamond")), 10, Actionable.MODULATE, source));
        // Simulating the largest possible insert shows the capacity without filling anything, so
        // the 5000 that follow still fit.
        assertEquals(((1L << 30) - 8) * 8, cell.insert(water, Long.MAX_VALUE, Actionable.SIMULATE, source));
        assertEquals(5000, cell.insert(water, 5000, Actionable.MODULATE, source));
        // 5000 in and 1000 out leave 4000, which the reopened cell reads back.
        assertEquals(1000, cell.extract(water, 1000, Actionable.MODULATE, source));

        var reopened = TestHost.open(stack);
        var stored = new KeyCounter();
        reopened.getAvailableStacks(stored);
        assertEquals(4000, stored.get(water));
        assertEquals(CellState.NOT_EMPTY, reopened.getStatus());
    }

    @Test
    void skipsASavedFluidWhoseModIsGone() {
        TestHost.mods();
        // The saved entry sits under the MassiveFluids root with a Fluid id that no registry
        // holds, so the cell loads as empty.
        var saved = TestHost.saved(BelnoLio.FLUID_CELL_1G, "MassiveFluids", "Fluid", "removed_mod:goo", 5);
        assertEquals(CellState.EMPTY, TestHost.open(saved).getStatus());
    }
}
