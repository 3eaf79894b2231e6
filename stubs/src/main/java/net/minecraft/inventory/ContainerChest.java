// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.inventory;

public class ContainerChest extends Container {
    private final IInventory chest;

    public ContainerChest(IInventory chest) {
        this.chest = chest;
        // Only chest slots; the game then adds 36 player inventory slots.
        for (int i = 0; i < chest.func_70302_i_(); i++) {
            field_75151_b.add(new Slot(chest, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        }
    }

    public IInventory func_85151_d() {
        return chest;
    }
}
