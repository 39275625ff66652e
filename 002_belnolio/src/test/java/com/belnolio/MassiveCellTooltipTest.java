/*
 * Checks the tooltip image a cell item offers. hover turns the item's tooltip data into a
 * ClientTooltipComponent through the factories TestHost registered, checks its height and renders
 * it into the test GuiGraphics, whose drawn() list records each item and text draw as a string.
 * The tests cover when no image is given, the order and layout of the preview, and how amounts are
 * abbreviated.
 */
package com.belnolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;

import org.junit.jupiter.api.Test;

class MassiveCellTooltipTest {
    private static List<String> hover(ItemStack stack, int height) {
        // orElseThrow makes a missing image fail the test.
        var image = ClientTooltipComponent.create(stack.getItem().getTooltipImage(stack).orElseThrow());
        assertEquals(height, image.getHeight());
        var graphics = new GuiGraphics();
        image.renderImage(new Font(), 0, 0, graphics);
        return graphics.drawn();
    }

    @Test
    void previewShowsTheTenLargestAndCountsTheRest() {
        TestHost.mods();
        var stack = TestHost.stack(BelnoLio.CELL_4G);
        // An empty cell offers no image.
        assertTrue(stack.getItem().getTooltipImage(stack).isEmpty());
        var cell = TestHost.open(stack);
        for (int i = 1; i <= 12; i++) {
            var kind = AEItemKey.of(TestHost.item("test:kind_" + i));
            cell.insert(kind, i, Actionable.MODULATE, IActionSource.empty());
        }

        // On a dedicated server no image is given even for a filled cell; the dist is static, so
        // it is set back to CLIENT before anything else runs.
        FMLLoader.setDist(Dist.DEDICATED_SERVER);
        assertTrue(stack.getItem().getTooltipImage(stack).isEmpty());
        FMLLoader.setDist(Dist.CLIENT);

        // Two rows of 18 pixels, and a line for "+2".
        var drawn = hover(stack, 46);
        // Slots are ordered by amount, largest first, and each slot adds two draws, an item and
        // its count.
        assertEquals("item test:kind_12 at 0,0", drawn.get(0));
        assertEquals("text \"12\" at 5,9 z200 #ffffff", drawn.get(1));
        // Index 18 is the item of the 10th slot, kind_3, at column 4 and row 1 of rows 5 slots
        // wide with 18 pixels between them, which gives 72,18.
        assertEquals("item test:kind_3 at 72,18", drawn.get(18));
        assertEquals("text \"3\" at 83,27 z200 #ffffff", drawn.get(19));
        // The overflow line counts the 2 smallest kinds left out, and it is the last of 21 draws.
        assertEquals("text \"+2\" at 0,36 #aaaaaa", drawn.get(20));
        assertEquals(21, drawn.size());
    }

    @Test
    void amountsAreCompactAtTheirBoundaries() {
        TestHost.mods();
        var stack = TestHost.stack(BelnoLio.FLUID_CELL_1G);
        var cell = TestHost.open(stack);
        var amounts = List.of(999L, 1_000L, 1_500L, 1_000_000L, 12_000_000L, 1_000_000_000L, 3_250_000_000L);
        for (int i = 0; i < amounts.size(); i++) {
            var fluid = AEFluidKey.of(TestHost.fluid("test:fluid_" + i));
            cell.insert(fluid, amounts.get(i), Actionable.MODULATE, IActionSource.empty());
        }

        // Seven fluids take two rows and no overflow line, hence 36 pixels. Each fluid is drawn as
        // its bucket item.
        var drawn = hover(stack, 36);
        assertEquals("item test:fluid_6_bucket at 0,0", drawn.get(0));
        // Amounts switch to K, M and G at each thousand, with trailing zeros dropped:
        // 3,250,000,000 gives 3.25G, 1,500 gives 1.5K and 999 stays as it is.
        assertEquals(List.of("3.25G", "1G", "12M", "1M", "1.5K", "1K", "999"),
            drawn.stream().filter(line -> line.startsWith("text")).map(line -> line.split("\"")[1]).toList());
    }
}
