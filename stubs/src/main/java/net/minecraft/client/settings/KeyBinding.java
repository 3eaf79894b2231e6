// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.client.settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyBinding {
    private static final List<KeyBinding> keybinds = new CopyOnWriteArrayList<>();
    private final int keyCode;
    private volatile boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyCode = keyCode;
        keybinds.add(this);
    }

    public boolean func_151470_d() {
        return pressed;
    }

    public synchronized boolean func_151468_f() {
        if (pressTime == 0) {
            return false;
        }
        pressTime--;
        return true;
    }

    public int func_151463_i() {
        return keyCode;
    }

    /**
     * A key press of the host: counts one press for each binding of that key.
     */
    public static void func_74507_a(int keyCode) {
        // Every binding of this key counts; the game's key table counts just one.
        for (KeyBinding keybind : keybinds) {
            if (keybind.keyCode == keyCode) {
                synchronized (keybind) {
                    keybind.pressTime++;
                }
            }
        }
    }

    public static void func_74510_a(int keyCode, boolean pressed) {
        for (KeyBinding keybind : keybinds) {
            if (keybind.keyCode == keyCode) {
                keybind.pressed = pressed;
            }
        }
    }
}
