// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class ItemStack {
    private final Item item;
    private NBTTagCompound tag;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean func_77942_o() {
        return tag != null;
    }

    public Item func_77973_b() {
        return item;
    }

    public NBTTagCompound func_77978_p() {
        return tag;
    }

    public void func_77982_d(NBTTagCompound tag) {
        this.tag = tag;
    }

    /**
     * The display name from display.Name, else the item's registry name.
     */
    public String func_82833_r() {
        if (tag != null) {
            String name = tag.func_74775_l("display").func_74779_i("Name");
            if (!name.isEmpty()) {
                return name;
            }
        }
        // The game uses the translated name instead.
        return item.toString();
    }

    /**
     * The tooltip: the display name, then the lines of display.Lore.
     */
    public List<String> func_82840_a(EntityPlayer player, boolean advanced) {
        List<String> lines = new ArrayList<>();
        lines.add(func_82833_r());
        if (tag != null) {
            NBTTagList lore = tag.func_74775_l("display").func_150295_c("Lore", 8);
            for (int i = 0; i < lore.func_74745_c(); i++) {
                // Game lore lines are dark purple italic.
                lines.add(lore.func_150307_f(i));
            }
        }
        return lines;
    }
}
