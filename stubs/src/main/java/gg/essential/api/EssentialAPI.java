// Stand-in for Essential: the API entry point, only its GUI helper.
package gg.essential.api;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

public class EssentialAPI {
    private static final GuiUtil GUI_UTIL = new GuiUtil();

    public static GuiUtil getGuiUtil() {
        return GUI_UTIL;
    }

    public static class GuiUtil {
        /**
         * Shows the screen on the game stand-in.
         */
        public void openScreen(GuiScreen screen) {
            Minecraft.func_71410_x().func_147108_a(screen);
        }
    }
}
