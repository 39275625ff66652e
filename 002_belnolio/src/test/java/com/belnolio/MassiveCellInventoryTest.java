/*
 * Exercises the item cell through the StorageCell that TestHost.open returns for a 1G item cell.
 * The tests cover insert and extract, simulation, the byte and type limits, the save callback, the
 * tooltip text and saved entries whose item no longer exists. JUnit builds a new instance for each
 * test, so each one starts from a fresh stack. Most checks reopen that stack, which proves the
 * data was written back into it rather than only held by the open inventory.
 */
package com.belnolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.StorageCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MassiveCellInventoryTest {
    private static final IActionSource SOURCE = IActionSource.empty();
    private static final AEItemKey DIAMOND = AEItemKey.of(TestHost.item("minecraft:diamond"));

    private final ItemStack stack = TestHost.stack(BelnoLio.CELL_1G);
    private StorageCell cell;

    @BeforeEach
    void open() {
        TestHost.mods();
        cell = TestHost.open(stack);
    }

    @Test
    void storesItemsAndRestoresThemFromTheStack() {
        // TestHost.saves is static and shared by every test, so the count is compared with the
        // value read just before the insert.
        int saves = TestHost.saves;
        assertEquals(100, cell.insert(DIAMOND, 100, Actionable.MODULATE, SOURCE));
        assertEquals(CellState.NOT_EMPTY, cell.getStatus());
        // One modulating insert asks the host to save exactly once.
        assertEquals(saves + 1, TestHost.saves);

        StorageCell reopened = TestHost.open(stack);
        var stored = new KeyCounter();
        reopened.getAvailableStacks(stored);
        assertEquals(100, stored.get(DIAMOND));
        assertEquals(CellState.NOT_EMPTY, reopened.getStatus());
        assertEquals(11.0, reopened.getIdleDrain());
        assertEquals("1G ME Item Storage Cell", reopened.getDescription().getString());
    }

    @Test
    void keepsItemsThatDifferOnlyByTheirDataComponentsApart() {
        var sword = TestHost.item("minecraft:diamond_sword");
        var named = new ItemStack(sword);
        var name = new CompoundTag();
        name.putString("Name", "Excalibur");
        named.set(DataComponents.CUSTOM_DATA, CustomData.of(name));
        // The sword with custom data and the plain sword are different AEItemKeys, so each must
        // come back from the stack with its own count, 1 and 2.
        cell.insert(AEItemKey.of(named), 1, Actionable.MODULATE, SOURCE);
        cell.insert(AEItemKey.of(sword), 2, Actionable.MODULATE, SOURCE);

        var stored = new KeyCounter();
        TestHost.open(stack).getAvailableStacks(stored);
        assertEquals(1, stored.get(AEItemKey.of(named)));
        assertEquals(2, stored.get(AEItemKey.of(sword)));
    }

    @Test
    void tooltipShowsUsedBytesAndTypesTranslated() {
        cell.insert(DIAMOND, 100, Actionable.MODULATE, SOURCE);
        List<Component> lines = new ArrayList<>();
        // appendHoverText adds the byte line before the type line; 1,073,741,824 is 1 << 30, the
        // 1G capacity, printed with grouping separators.
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        // 100 items fill 13 bytes, and the type costs 8 more.
        assertEquals(List.of("21 of 1,073,741,824 Bytes Used", "1 of 128 Types"),
            lines.stream().map(Component::getString).toList());
    }

    @Test
    void fillsTheByteBudgetToTheExactCapacity() {
        long capacity = 1L << 30;
        // With one type stored, the budget is 2^30 bytes less the 8-byte type cost, at 8 items a
        // byte: (1073741824 - 8) * 8 = 8589934528 diamonds. A request for Long.MAX_VALUE is capped
        // to that amount, not refused.
        assertEquals((capacity - 8) * 8, cell.insert(DIAMOND, Long.MAX_VALUE, Actionable.MODULATE, SOURCE));
        assertEquals(CellState.FULL, cell.getStatus());
        // Once the bytes are full, neither more of the stored key nor a new type fits, and a new
        // type would also need its own 8-byte cost.
        assertEquals(0, cell.insert(DIAMOND, 1, Actionable.MODULATE, SOURCE));
        assertEquals(0, cell.insert(AEItemKey.of(TestHost.item("minecraft:dirt")), 1, Actionable.MODULATE, SOURCE));
    }

    @Test
    void refusesTheTypeAfterTheHundredAndTwentyEighth() {
        // 128 distinct keys of one item each reach the type limit of this cell long before its
        // byte limit.
        for (int i = 0; i < 128; i++) {
            assertEquals(1, cell.insert(AEItemKey.of(TestHost.item("test:type_" + i)), 1, Actionable.MODULATE, SOURCE));
        }
        assertEquals(CellState.TYPES_FULL, cell.getStatus());
        // At the type limit a new key is refused outright, while a key that is already stored
        // still takes more.
        assertEquals(0, cell.insert(DIAMOND, 1, Actionable.MODULATE, SOURCE));
        assertEquals(5, cell.insert(AEItemKey.of(TestHost.item("test:type_0")), 5, Actionable.MODULATE, SOURCE));
    }

    @Test
    void simulateChangesNothing() {
        // SIMULATE reports the full 64 but leaves the cell empty.
        assertEquals(64, cell.insert(DIAMOND, 64, Actionable.SIMULATE, SOURCE));
        assertEquals(CellState.EMPTY, cell.getStatus());
        cell.insert(DIAMOND, 64, Actionable.MODULATE, SOURCE);
        // Simulated extraction is capped at the 64 stored although 100 are asked, and the reopen
        // below shows that it removed nothing.
        assertEquals(64, cell.extract(DIAMOND, 100, Actionable.SIMULATE, SOURCE));

        var stored = new KeyCounter();
        TestHost.open(stack).getAvailableStacks(stored);
        assertEquals(64, stored.get(DIAMOND));
    }

    @Test
    void extractingAllDropsTheType() {
        cell.insert(DIAMOND, 10, Actionable.MODULATE, SOURCE);
        // Extraction is capped at what is stored: 4, then the remaining 6 of 10 although 100 were
        // asked.
        assertEquals(4, cell.extract(DIAMOND, 4, Actionable.MODULATE, SOURCE));
        assertEquals(6, cell.extract(DIAMOND, 100, Actionable.MODULATE, SOURCE));
        assertEquals(CellState.EMPTY, cell.getStatus());
        // At zero the key is gone, so the cell no longer counts as preferred storage for diamonds,
        // and the empty state is also what the stack holds.
        assertFalse(cell.isPreferredStorageFor(DIAMOND, SOURCE));
        assertEquals(CellState.EMPTY, TestHost.open(stack).getStatus());
    }

    @Test
    void wrongKeyOrNothingTakesNothing() {
        var water = AEFluidKey.of(TestHost.fluid("minecraft:water"));
        // A fluid key is refused by the item cell, and zero amounts insert or extract nothing
        // without an error.
        assertEquals(0, cell.insert(water, 10, Actionable.MODULATE, SOURCE));
        assertEquals(0, cell.insert(DIAMOND, 0, Actionable.MODULATE, SOURCE));
        cell.insert(DIAMOND, 10, Actionable.MODULATE, SOURCE);
        assertEquals(0, cell.extract(DIAMOND, 0, Actionable.MODULATE, SOURCE));
        assertEquals(0, cell.extract(water, 10, Actionable.MODULATE, SOURCE));
        assertEquals(0, cell.extract(AEItemKey.of(TestHost.item("minecraft:dirt")), 10, Actionable.MODULATE, SOURCE));
    }

    @Test
    void dropsASavedItemWhoseModIsGone() {
        // The stack holds one saved Item entry under the BelnoLio root whose id is in no registry;
        // the cell skips it on load and reads as empty.
        var saved = TestHost.saved(BelnoLio.CELL_1G, "BelnoLio", "Item", "removed_mod:gadget", 5);
        assertEquals(CellState.EMPTY, TestHost.open(saved).getStatus());
        // The cell with the skipped entry still accepts new items.
        assertEquals(10, TestHost.open(saved).insert(DIAMOND, 10, Actionable.MODULATE, SOURCE));

        var stored = new ArrayList<Map.Entry<?, Long>>();
        var counter = new KeyCounter();
        TestHost.open(saved).getAvailableStacks(counter);
        counter.forEach(stored::add);
        // Listing every entry shows the diamond is the only key the reopened cell offers.
        assertEquals(List.of(Map.entry(DIAMOND, 10L)), stored);
    }
}
