// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.client.gui;

/**
 * Draws nothing; there is no GL context.
 */
public class Gui {
    public static void func_73730_a(int startX, int endX, int y, int colour) {
    }

    public static void func_73728_b(int x, int startY, int endY, int colour) {
    }
}
