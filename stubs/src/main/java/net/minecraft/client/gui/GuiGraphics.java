// Stand-in for Minecraft 1.21.1's GuiGraphics: draws nothing, but tells what it would draw (item id or text) and where.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> drawn = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public void renderItem(ItemStack stack, int x, int y) {
        drawn.add("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " at " + at(x, y));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add("text \"" + text + "\" at " + at(x, y) + String.format(" #%06x", color));
        return x + font.width(text);
    }

    /** Host side: what was drawn, in order. */
    public List<String> drawn() {
        return drawn;
    }

    private String at(int x, int y) {
        float[] offset = pose.last();
        return Math.round(x + offset[0]) + "," + Math.round(y + offset[1]) + (offset[2] != 0 ? " z" + Math.round(offset[2]) : "");
    }
}
