// Stand-in for LWJGL 2's Keyboard (the game's keyboard): its key codes only.
package org.lwjgl.input;

public class Keyboard {
    public static final int KEY_B = 48;
    public static final int KEY_NUMPAD2 = 80;
    public static final int KEY_NUMPAD3 = 81;
}
