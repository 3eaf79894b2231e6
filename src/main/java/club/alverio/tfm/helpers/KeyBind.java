/*
 * Creates three key bindings in the gameplay category, defaulting to B, numpad 2 and numpad 3, and
 * registers them with Forge.
 */
package club.alverio.tfm.helpers;

import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import org.lwjgl.input.Keyboard;

public class KeyBind {
    public static KeyBinding quickAuction;
    public static KeyBinding quickAuction2;
    public static KeyBinding quickAuction3;

    /**
     * Must run before KeyInputHandler polls these fields, which are null until then.
     */
    public static void register() {
        quickAuction = new KeyBinding("Open Best Auction", Keyboard.KEY_B, "key.categories.gameplay");
        quickAuction2 = new KeyBinding("Open 2nd Best Auction", Keyboard.KEY_NUMPAD2, "key.categories.gameplay");
        quickAuction3 = new KeyBinding("Open 3rd Best Auction", Keyboard.KEY_NUMPAD3, "key.categories.gameplay");
        ClientRegistry.registerKeyBinding(quickAuction);
        ClientRegistry.registerKeyBinding(quickAuction2);
        ClientRegistry.registerKeyBinding(quickAuction3);
    }
}
