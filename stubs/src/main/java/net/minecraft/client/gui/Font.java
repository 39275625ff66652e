// Stand-in for Minecraft 1.21.1's Font: a monospaced font, 6 pixels a character, as most of the game's glyphs are.
package net.minecraft.client.gui;

public final class Font {
    public int width(String text) {
        return text.length() * 6;
    }
}
