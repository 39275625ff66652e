/*
 * Tests the cell for add-on key types, using the chemical cell with TestHost's appmek chemical
 * type, which counts 8000 units a byte. It checks that the cell takes only keys of that one type,
 * that stored amounts come back from the stack, and that bytes are worked out from that type's
 * amount per byte.
 */
package com.belnolio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import addon.AddonKey;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

class MassiveChannelCellInventoryTest {
    private static final IActionSource SOURCE = IActionSource.empty();
    private static final AddonKey HYDROGEN = new AddonKey(TestHost.CHEMICAL, ResourceLocation.tryParse("mekanism:hydrogen"));

    @Test
    void storesOnlyItsOwnKeyTypeAndRestoresItWhileAServerRuns() {
        TestHost.mods("appmek", "arseng");
        var stack = TestHost.stack(BelnoLio.CHEMICAL_CELL_1G);
        var cell = TestHost.open(stack);

        var source = new AddonKey(TestHost.SOURCE, ResourceLocation.tryParse("ars_nouveau:source"));
        // A key of another add-on's type and an item key are both refused, even with arseng
        // loaded.
        assertEquals(0, cell.insert(source, 10, Actionable.MODULATE, SOURCE));
        assertEquals(0, cell.insert(AEItemKey.of(TestHost.item("minecraft:diamond")), 10, Actionable.MODULATE, SOURCE));
        assertEquals(16001, cell.insert(HYDROGEN, 16001, Actionable.MODULATE, SOURCE));

        var reopened = TestHost.open(stack);
        var stored = new KeyCounter();
        reopened.getAvailableStacks(stored);
        assertEquals(16001, stored.get(HYDROGEN));

        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        // 16001 at 8000 a byte fill 3 bytes, and the type costs 8 more.
        assertEquals("11 of 1,073,741,824 Bytes Used", lines.get(0).getString());
    }

    @Test
    void countsBytesByTheKeysAmountPerByte() {
        TestHost.mods("appmek");
        var cell = TestHost.open(TestHost.stack(BelnoLio.CHEMICAL_CELL_1G));
        // The budget is 2^30 bytes less the 8-byte type cost, times 8000 units a byte: 1073741816
        // * 8000 = 8589934528000, which is well inside a long.
        assertEquals(((1L << 30) - 8) * 8000, cell.insert(HYDROGEN, Long.MAX_VALUE, Actionable.MODULATE, SOURCE));
        assertEquals(CellState.FULL, cell.getStatus());
    }
}
