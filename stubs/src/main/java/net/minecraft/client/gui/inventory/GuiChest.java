// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.client.gui.inventory;

import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.IInventory;

/**
 * A chest screen over one titled inventory (the game's takes the player's inventory as well).
 */
public class GuiChest extends GuiContainer {
    private final IInventory chest;

    public GuiChest(IInventory chest) {
        super(new ContainerChest(chest));
        this.chest = chest;
        this.field_147000_g = 114 + chest.func_70302_i_() / 9 * 18;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        field_146297_k.field_71466_p.func_78276_b(chest.func_145748_c_().func_150260_c(), field_147003_i + 8, field_147009_r + 6, 0x404040);
    }
}
