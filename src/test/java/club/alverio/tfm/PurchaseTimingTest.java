package club.alverio.tfm;

import club.alverio.tfm.storage.SharedSingleton;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.inventory.*;
import net.minecraft.item.*;
import net.minecraft.nbt.*;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;

import standin.Backend;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// Job 18
class PurchaseTimingTest {
    private final SharedSingleton shared = SharedSingleton.getInstance();

    @BeforeAll
    static void boot() throws Exception {
        Game.boot();
    }

    @AfterEach
    void close() {
        Minecraft.func_71410_x().func_147108_a(null);
    }


    /** A chest with the item of that uuid in slot 13 and item in slot. */
    private static InventoryBasic open(String title, String itemUuid, int slot, String item) {
        InventoryBasic chest = new InventoryBasic(title, true, 54);
        ItemStack stack = new ItemStack(Item.func_111206_d("minecraft:diamond_sword"));
        NBTTagCompound extra = new NBTTagCompound(), tag = new NBTTagCompound();
        extra.func_74778_a("uuid", itemUuid);
        tag.func_74782_a("ExtraAttributes", extra);
        stack.func_77982_d(tag);
        chest.func_70299_a(13, stack);
        chest.func_70299_a(slot, new ItemStack(Item.func_111206_d(item)));
        Minecraft.func_71410_x().func_147108_a(new GuiChest(chest));
        return chest;
    }

    private static String report(int from, String text) throws InterruptedException {
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            synchronized (Backend.reports) {
                for (String line : Backend.reports.subList(from, Backend.reports.size())) {
                    if (line.contains(text)) return line;
                }
            }
        }
        return fail("no report with " + text + " in " + Backend.reports);
    }

    @Test
    void aTimedPurchaseReportsItsDelaysAndTheBoughtMessageItsProfit() throws Exception {
        Game.deal("pt-1", "§5Timed Sword", "pt-item-1");
        Game.await(Game.type("/internalviewauction pt-1"), "[server] /viewauction pt-1");
        int from = Backend.reports.size();

        InventoryBasic view = open("BIN Auction View", "pt-item-1", 31, "minecraft:gold_nugget");
        Thread.sleep(500);
        view.func_70299_a(31, null); // buyable
        for (int i = 0; i < 100 && !shared.clickTimes.containsKey("pt-1"); i++) Thread.sleep(20);
        assertEquals(4, shared.clickTimes.getOrDefault("pt-1", new Long[0]).length, "click times");

        InventoryBasic confirm = open("Confirm Purchase", "pt-item-1", 11, "minecraft:stained_hardened_clay");
        Thread.sleep(100);
        confirm.func_70299_a(11, null); // confirmed
        Long[] times = shared.reactTimes.get("pt-1");
        String delays = report(from, "report_delay uuid=" + Game.UUID_STRING + " delays=" + times[0] + "," + times[1] + ",");
        assertEquals(6, delays.split("delays=")[1].split(",").length, delays);

        assertTrue(Arrays.asList(shared.getBestAuctions()).contains("pt-1"));
        MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent((byte) 0, new ChatComponentText("§aYou purchased §5Timed Sword§a for 100 coins!")));
        report(from, "backup_delay uuid=" + Game.UUID_STRING + " delay=");
        String stats = report(from, "auction_uuid=pt-1");
        assertTrue(stats.startsWith("profit_stats uuid=" + Game.UUID_STRING) && stats.contains("name=Timed Sword"), stats);
        assertFalse(Arrays.asList(shared.getBestAuctions()).contains("pt-1"));
    }

    @Test
    void anEscrowPotatoDropsTheAuctionFromTheBestList() throws Exception {
        Game.deal("pt-2", "§5Escrow Sword", "pt-item-2");
        assertTrue(Arrays.asList(shared.getBestAuctions()).contains("pt-2"));
        open("BIN Auction View", "pt-item-2", 31, "minecraft:potato");
        for (int i = 0; i < 100 && Arrays.asList(shared.getBestAuctions()).contains("pt-2"); i++) Thread.sleep(20);
        assertFalse(Arrays.asList(shared.getBestAuctions()).contains("pt-2"));
    }
}
