// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final int width;
    private final int height;

    /**
     * Always halves, whatever the window size or scale setting.
     */
    public ScaledResolution(Minecraft minecraft) {
        // the game's "auto" GUI scale on an 854x480 window is 2
        this.width = minecraft.field_71443_c / 2;
        this.height = minecraft.field_71440_d / 2;
    }

    public int func_78326_a() {
        return width;
    }

    public int func_78328_b() {
        return height;
    }
}
