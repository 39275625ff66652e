/*
 * Checks how the mod registers itself with the host that TestHost sets up. It counts the items
 * under the mod's namespace and checks the creative tab's id, which cells the tab lists for each
 * set of loaded add-ons, and which inventory class the cell lookup returns for each kind of cell.
 * The tab contents and the lookup results follow whichever add-on list TestHost.mods set last.
 */
package com.belnolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class BelnoLioTest {
    @Test
    void registersTheItemsAndTheTabUnderItsId() {
        TestHost.mods();
        long items = BuiltInRegistries.ITEM.keySet().stream()
            .filter(id -> id.getNamespace().equals(BelnoLio.MOD_ID)).count();
        // TestHost registers the items while no add-on is loaded, yet all 35 exist, so add-on
        // cells are always in the registry and only the tab and the cell lookup depend on what is
        // loaded.
        assertEquals(35, items);
        assertEquals(ResourceLocation.tryParse("belnolio:massive_cells"),
            BuiltInRegistries.CREATIVE_MODE_TAB.getKey(BelnoLio.MASSIVE_CELLS_TAB.get()));
    }

    @Test
    void tabListsAnAddonsCellsOnlyWhenItIsLoaded() {
        var tab = BelnoLio.MASSIVE_CELLS_TAB.get();
        TestHost.mods();
        assertEquals("BelnoLio Massive Cells", tab.getDisplayName().getString());
        assertEquals(BelnoLio.CELL_256G.get(), tab.getIconItem().getItem());
        // With no add-on loaded the tab shows 17 of the 35 items, so the other 18 belong to
        // add-ons.
        assertEquals(17, tab.getDisplayItems().size());

        TestHost.mods("arseng");
        List<ItemStack> items = tab.getDisplayItems();
        // The same tab object now gives 23 entries: arseng adds 6 after the 17 base ones, with its
        // housing at index 17 and its 256G source cell last at index 22.
        assertEquals(23, items.size());
        assertEquals(BelnoLio.GIGA_SOURCE_CELL_HOUSING.get(), items.get(17).getItem());
        assertEquals(BelnoLio.SOURCE_CELL_256G.get(), items.get(22).getItem());

        TestHost.mods("appmek", "arseng", "appex");
        // With all three add-ons loaded, the tab lists every one of the 35 registered items.
        assertEquals(35, tab.getDisplayItems().size());
    }

    @Test
    void handlerOpensEachKindAsItsOwnInventory() {
        TestHost.mods();
        // With appmek not loaded, its chemical cell opens as null, just like a component, which is
        // not a cell at all.
        assertNull(TestHost.open(TestHost.stack(BelnoLio.CHEMICAL_CELL_1G)));
        assertNull(TestHost.open(TestHost.stack(BelnoLio.COMPONENT_1G)));
        assertInstanceOf(MassiveCellInventory.class, TestHost.open(TestHost.stack(BelnoLio.CELL_1G)));
        assertInstanceOf(MassiveFluidCellInventory.class, TestHost.open(TestHost.stack(BelnoLio.FLUID_CELL_256G)));

        TestHost.mods("appmek");
        assertInstanceOf(MassiveChannelCellInventory.class, TestHost.open(TestHost.stack(BelnoLio.CHEMICAL_CELL_1G)));
        // Loading appmek enables only its own cells, so the arseng source cell still gives null.
        assertNull(TestHost.open(TestHost.stack(BelnoLio.SOURCE_CELL_1G)));
    }
}
