// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.client.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.util.EnumChatFormatting;

/**
 * Renders nothing: each drawn string is kept in drawn, and its colour in colours, which the
 * launcher clears every frame.
 */
public class FontRenderer {
    public final List<String> drawn = new CopyOnWriteArrayList<>();
    public final List<Integer> colours = new CopyOnWriteArrayList<>();

    public int func_78276_b(String text, int x, int y, int colour) {
        drawn.add(text);
        colours.add(colour);
        return x + func_78256_a(text);
    }

    /**
     * 6 per character, not each glyph's width.
     */
    public int func_78256_a(String text) {
        return EnumChatFormatting.func_110646_a(text).length() * 6;
    }
}
