// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.util;

import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;

public class ChatStyle {
    private ClickEvent clickEvent;
    private HoverEvent hoverEvent;

    public ChatStyle func_150241_a(ClickEvent event) {
        this.clickEvent = event;
        return this;
    }

    public ChatStyle func_150209_a(HoverEvent event) {
        this.hoverEvent = event;
        return this;
    }

    public ClickEvent func_150235_h() {
        return clickEvent;
    }

    public HoverEvent func_150210_i() {
        return hoverEvent;
    }
}
