/*
 * Immutable tooltip payload holding a cell's used and total bytes and types, plus its preview
 * entries.
 */
package com.belnolio;

import java.util.List;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record MassiveCellTooltipData(
        long usedBytes,
        long totalBytes,
        int usedTypes,
        int totalTypes,
        List<MassiveCellData.PreviewEntry> entries
) implements TooltipComponent {
}
