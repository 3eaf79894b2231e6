/*
 * Checks a switch, the private static useTFMGui in TFMConfig, that changes two chest screens. With
 * the switch on, a Confirm Purchase chest shows slots 11 and 13 in swapped positions, and a BIN
 * Auction View frame also draws the price figures and the item's lore. open builds and shows the
 * chest, with a sword tagged with the uuid that the test also passes to Game.deal.
 * confirmPositions and viewDrawn read the result for each setting of the switch.
 */
package club.alverio.tfm;

import club.alverio.tfm.storage.TFMConfig;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.inventory.*;
import net.minecraft.item.*;
import net.minecraft.nbt.*;

import standin.Launcher;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// Job 20 (issue 10)
class ButtonRemapperTest {
    private static final Minecraft MC = Minecraft.func_71410_x();

    private static GuiChest open(String title) {
        // 54 slots, six rows of nine; only slots 11 and 13 are filled.
        InventoryBasic chest = new InventoryBasic(title, true, 54);
        ItemStack stack = new ItemStack(Item.func_111206_d("minecraft:diamond_sword"));
        NBTTagCompound extra = new NBTTagCompound(), display = new NBTTagCompound(), tag = new NBTTagCompound();
        // The same uuid string is passed to Game.deal in the test below.
        extra.func_74778_a("uuid", "br-item-1");
        NBTTagList lore = new NBTTagList();
        lore.func_74742_a(new NBTTagString("§7Pinned lore line"));
        display.func_74782_a("Lore", lore);
        tag.func_74782_a("ExtraAttributes", extra);
        tag.func_74782_a("display", display);
        stack.func_77982_d(tag);
        chest.func_70299_a(13, stack);
        chest.func_70299_a(11, new ItemStack(Item.func_111206_d("minecraft:stained_hardened_clay")));
        GuiChest gui = new GuiChest(chest);
        MC.func_147108_a(gui);
        return gui;
    }

    /** Slot 11's and slot 13's display positions after a Confirm Purchase opens. */
    private static String confirmPositions() {
        GuiChest gui = open("Confirm Purchase");
        Slot confirm = gui.field_147002_h.func_75139_a(11), centre = gui.field_147002_h.func_75139_a(13);
        return confirm.field_75223_e + "," + confirm.field_75221_f + " " + centre.field_75223_e + "," + centre.field_75221_f;
    }

    /** What the next frame draws over a BIN Auction View. */
    private static String viewDrawn() {
        open("BIN Auction View");
        // One tick renders a frame; its drawn strings are joined with | so that one check can
        // match across adjacent strings.
        Launcher.tick();
        return String.join("|", MC.field_71466_p.drawn);
    }

    @Test
    void theSwitchCentresTheConfirmButtonAndPinsProfitAndLore() throws Exception {
        Game.boot();
        Game.deal("br-1", "§6Remapped Sword", "br-item-1");
        Field field = TFMConfig.class.getDeclaredField("useTFMGui");
        field.setAccessible(true);
        // The field's value is saved so the finally block can restore it, whatever the test sets.
        boolean gui = field.getBoolean(null);
        try {
            // slot 11 at x 8+2*18, slot 13 at x 8+4*18, both in row 1 (y 36)
            field.setBoolean(null, true);
            // With the switch on, the x positions are swapped: slot 11 is at 80 and slot 13 at 44.
            assertEquals("80,36 44,36", confirmPositions());
            String drawn = viewDrawn();
            assertTrue(drawn.contains("§6Price Paid: §a100|§6Expected Value: §a1k|"), drawn);
            assertTrue(drawn.contains("§7Pinned lore line"), drawn);

            field.setBoolean(null, false);
            assertEquals("44,36 80,36", confirmPositions());
            drawn = viewDrawn();
            // With the switch off, neither the price figures nor the pinned lore are drawn.
            assertFalse(drawn.contains("Price Paid") || drawn.contains("Pinned lore line"), drawn);
        } finally {
            // The chest screen is closed before the switch is restored, so it does not outlive the
            // test.
            MC.func_147108_a(null);
            field.setBoolean(null, gui);
        }
    }
}
