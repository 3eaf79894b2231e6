// Stand-in for Essential: EssentialGUI, only its static displayScreen.
package gg.essential.api.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

public class EssentialGUI {
    /**
     * Shows the screen on the game stand-in; null closes the open one.
     */
    public static void displayScreen(GuiScreen screen) {
        Minecraft.func_71410_x().func_147108_a(screen);
    }
}
