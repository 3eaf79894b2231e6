/*
 * Checks the lines the mod appends to an item's tooltip for the deal that Game.deal sets up in
 * boot. The helper builds a diamond sword that carries either an item uuid or a display name in
 * its NBT. It posts a Forge tooltip event with the given lore and returns only the lines added
 * after that lore, with colour codes removed. The uuid cases show prices for the known item, show
 * none when another seller's line is present, keep them for your own auction, and show none for an
 * unknown uuid.
 */
package club.alverio.tfm;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.item.*;
import net.minecraft.nbt.*;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

// Job 19
class TooltipTest {
    /**
     * The blank first entry is an empty line that the tooltip adds ahead of the two price lines.
     */
    private static final List<String> PRICES = Arrays.asList("", "Price Paid: 100", "Expected Value: 1k");

    @BeforeAll
    static void boot() throws Exception {
        Game.boot();
        Game.deal("tt-1", "§dTooltip Sword", "tt-item-1");
    }

    /** The lines the tooltip gains, colour codes stripped. */
    private static List<String> added(String tag, String value, String... lore) {
        ItemStack stack = new ItemStack(Item.func_111206_d("minecraft:diamond_sword"));
        NBTTagCompound sub = new NBTTagCompound(), nbt = new NBTTagCompound();
        sub.func_74778_a(tag, value);
        // A uuid tag goes under ExtraAttributes and any other tag, such as Name, goes under
        // display, so the second test has no uuid to look up.
        nbt.func_74782_a(tag.equals("uuid") ? "ExtraAttributes" : "display", sub);
        stack.func_77982_d(nbt);
        List<String> tip = new ArrayList<>(Arrays.asList(lore));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, null, tip, false));
        List<String> more = new ArrayList<>();
        // Skipping lore.length entries keeps only the appended lines; for example, one lore line
        // and a four-line tooltip give PRICES' three lines.
        for (String line : tip.subList(lore.length, tip.size())) more.add(EnumChatFormatting.func_110646_a(line));
        return more;
    }

    @Test
    void aKnownAuctionsItemShowsItsPricesUnlessSomeoneElseListsIt() {
        assertEquals(PRICES, added("uuid", "tt-item-1", "§dTooltip Sword"));
        assertEquals(Arrays.asList(), added("uuid", "tt-item-1", "§dTooltip Sword", "§7Seller: §bAlex"));
        assertEquals(PRICES, added("uuid", "tt-item-1", "§dTooltip Sword", "§7Seller: §aSteve", "§aThis is your own auction!"));
        assertEquals(Arrays.asList(), added("uuid", "tt-other", "§dOther Sword"));
    }

    @Test
    void withoutAnItemUuidTheDisplayNameFindsTheAuction() {
        // white colour codes before the name are skipped
        assertEquals(PRICES, added("Name", "§f§f§dTooltip Sword", "§dTooltip Sword"));
    }
}
