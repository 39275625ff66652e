/*
 * Draws a tooltip grid of up to ten preview entries, five per row in 18-pixel slots, each icon
 * overlaid with a compact amount. Fluid entries show as their bucket item, and a grey "+N" line
 * below counts the entries past the limit. getHeight and renderImage compute the same row count,
 * so both must change together.
 */
package com.belnolio.client;

import com.belnolio.MassiveCellData;
import com.belnolio.MassiveCellKind;
import com.belnolio.MassiveCellTooltipData;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

/**
 * Renders the tooltip contents of a massive storage cell: a grid of entry icons with their
 * (large-number-aware) stored counts overlaid.
 */
public final class MassiveCellTooltipComponent implements ClientTooltipComponent {
    private static final int SLOT = 18;
    private static final int COLUMNS = 5;
    /** Maximum number of entries drawn in the preview grid. */
    private static final int MAX_ITEMS = 10;

    private final MassiveCellTooltipData data;

    public MassiveCellTooltipComponent(MassiveCellTooltipData data) {
        this.data = data;
    }

    @Override
    public int getHeight() {
        int shown = Math.min(MAX_ITEMS, data.entries().size());
        // Ceiling division: 7 shown entries give (7+4)/5 = 2 rows, and the extra 10 pixels make
        // room for the "+N" line.
        int rows = (shown + COLUMNS - 1) / COLUMNS;
        return rows * SLOT + (data.entries().size() > shown ? 10 : 0);
    }

    @Override
    public int getWidth(Font font) {
        return COLUMNS * SLOT;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics graphics) {
        int shown = Math.min(MAX_ITEMS, data.entries().size());
        for (int i = 0; i < shown; i++) {
            MassiveCellData.PreviewEntry entry = data.entries().get(i);
            ItemStack display;
            if (entry.kind() == MassiveCellKind.FLUID) {
                Fluid fluid = BuiltInRegistries.FLUID.get(entry.id());
                display = new ItemStack(fluid.getBucket());
            } else {
                display = new ItemStack(BuiltInRegistries.ITEM.get(entry.id()));
            }
            int sx = x + (i % COLUMNS) * SLOT;
            int sy = y + (i / COLUMNS) * SLOT;
            // An empty stack, such as one built from air, gets no icon, but its amount is still
            // drawn.
            if (!display.isEmpty()) {
                graphics.renderItem(display, sx, sy);
            }
            String amount = formatCompact(entry.amount());
            graphics.pose().pushPose();
            // Raising z to 200 puts the count above the icon drawn just before it, and popPose
            // restores the transform for the next slot.
            graphics.pose().translate(0.0F, 0.0F, 200.0F);
            // Right-aligns the text one pixel inside the slot's right edge, in the slot's lower
            // half.
            graphics.drawString(font, amount, sx + SLOT - 1 - font.width(amount), sy + 9, 0xFFFFFF, true);
            graphics.pose().popPose();
        }

        int hidden = data.entries().size() - shown;
        if (hidden > 0) {
            int rows = (shown + COLUMNS - 1) / COLUMNS;
            graphics.drawString(font, "+" + hidden, x, y + rows * SLOT, 0xAAAAAA, false);
        }
    }

    /**
     * Uses the largest power of 1000 the value reaches, so 1,234,567 becomes 1.234567, trimmed to
     * "1.23M". Values under 1000, negatives included, print unchanged.
     */
    private static String formatCompact(long n) {
        if (n >= 1_000_000_000L) return trim(n / 1_000_000_000D) + "G";
        if (n >= 1_000_000L) return trim(n / 1_000_000D) + "M";
        if (n >= 1_000L) return trim(n / 1_000D) + "K";
        return Long.toString(n);
    }

    /**
     * 150.4 rounds to "150", 12.0 prints "12", and 1.50 drops trailing zeros to "1.5".
     */
    private static String trim(double v) {
        if (v >= 100) return Long.toString(Math.round(v));
        if (v >= 10) return String.format(Locale.ROOT, "%.1f", v).replaceAll("\\.0$", "");
        return String.format(Locale.ROOT, "%.2f", v).replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
