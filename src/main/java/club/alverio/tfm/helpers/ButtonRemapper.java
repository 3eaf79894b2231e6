package club.alverio.tfm.helpers;

import club.alverio.tfm.models.AuctionData;
import club.alverio.tfm.storage.SharedSingleton;
import club.alverio.tfm.storage.TFMConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * The TFM Auction GUI, while useTFMGui() is on: the confirm button sits where the buy button was,
 * and the BIN Auction View shows the auction's profit information and the item's lore beside the
 * chest.
 */
public class ButtonRemapper {
    /**
     * Titles are compared by exact text after trimming, so a window with any other title is left
     * alone.
     */
    private static String getTitle(GuiChest chest) {
        return ((ContainerChest) chest.field_147002_h).func_85151_d().func_145748_c_().func_150260_c().trim();
    }

    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
        if (!TFMConfig.useTFMGui() || !(event.gui instanceof GuiChest) || !getTitle((GuiChest) event.gui).equals("Confirm Purchase")) {
            return;
        }
        // The confirm button (slot 11) and the centre slot (13) swap places, so confirming is a
        // click on the spot of the BIN Auction View's buy button (slot 31, same column).
        ContainerChest container = (ContainerChest) ((GuiChest) event.gui).field_147002_h;
        // Only the drawn positions change. Each slot keeps its index, so a click on the new spot
        // still acts on slot 11.
        Slot confirm = container.func_75139_a(11);
        Slot centre = container.func_75139_a(13);
        // The confirm slot's coordinates are saved first, since they are overwritten before the
        // centre slot takes them.
        int confirmX = confirm.field_75223_e;
        int confirmY = confirm.field_75221_f;
        confirm.field_75223_e = centre.field_75223_e;
        confirm.field_75221_f = centre.field_75221_f;
        centre.field_75223_e = confirmX;
        centre.field_75221_f = confirmY;
    }

    @SubscribeEvent
    public void onDrawScreen(GuiScreenEvent.DrawScreenEvent.Post event) {
        if (!TFMConfig.useTFMGui() || !(event.gui instanceof GuiChest) || !getTitle((GuiChest) event.gui).equals("BIN Auction View")) {
            return;
        }
        GuiChest chest = (GuiChest) event.gui;
        ItemStack stack = chest.field_147002_h.func_75139_a(13).func_75211_c();
        // An empty centre slot draws nothing.
        if (stack == null) {
            return;
        }

        List<String> lines = new ArrayList<>();
        String auctionUuid = SharedSingleton.getInstance().tryToFindAuctionUuid(stack);
        AuctionData data = auctionUuid == null ? null : SharedSingleton.getInstance().auctionIdToItemData.get(auctionUuid);
        // Price lines appear only when the auction is known; otherwise only the lore is drawn.
        if (data != null) {
            lines.add(EnumChatFormatting.GOLD + "Price Paid: " + data.getProfitColour() + NumberHelper.formatWithSuffix(data.getPrice()));
            lines.add(EnumChatFormatting.GOLD + "Expected Value: " + data.getProfitColour() + NumberHelper.formatWithSuffix(data.getMinimumSaleValue()));
            // A blank line between the prices and the lore.
            lines.add("");
        }
        lines.addAll(stack.func_82840_a(Minecraft.func_71410_x().field_71439_g, false));

        // Pinned to the right of the chest, one line every 10 pixels
        int x = chest.field_147003_i + chest.field_146999_f + 4;
        for (int i = 0; i < lines.size(); i++) {
            // White is only the default; colour codes inside each line override it.
            Minecraft.func_71410_x().field_71466_p.func_78276_b(lines.get(i), x, chest.field_147009_r + i * 10, 0xffffff);
        }
    }
}
