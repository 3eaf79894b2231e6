/*
 * Adds the price paid and expected value to item tooltips. onToolTip looks up the auction uuid for
 * the hovered stack, then its AuctionData in SharedSingleton, and stops quietly if either lookup
 * gives null. annotateToolTip then reads the existing tooltip lines to decide whether to append
 * three extra lines.
 */
package club.alverio.tfm.listeners;

import club.alverio.tfm.helpers.NumberHelper;
import club.alverio.tfm.models.AuctionData;
import club.alverio.tfm.storage.SharedSingleton;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class ToolTipListener {

    // adds price info to the tooltip of items that belong to a known auction
    @SubscribeEvent
    public void onToolTip(ItemTooltipEvent event) {

        ItemStack item = event.itemStack;

        // try find the auction ID
        String uuid = SharedSingleton.getInstance().tryToFindAuctionUuid(item);

        // we couldn't detect it
        if(uuid == null) {
            return;
        }

        AuctionData data = SharedSingleton.getInstance().auctionIdToItemData.get(uuid);

        // no data for this auction
        if(data == null) {
            return;
        }

        annotateToolTip(event.toolTip, data);
    }

    public void annotateToolTip(List<String> toolTipLines, AuctionData data) {

        boolean isOwnAuction = false;
        boolean isOnAuction = false;

        // A line starting with "Seller: " marks a listing in the auction view, and the two
        // own-auction prefixes mark the viewer's own listing. Each line is matched after passing
        // through func_110646_a.
        for(String line : toolTipLines) {
            String cleanLine = EnumChatFormatting.func_110646_a(line);
            if(cleanLine.startsWith("Seller: ")) {
                isOnAuction = true;
            } else if (cleanLine.startsWith("This is your own") || cleanLine.startsWith("Seller is in your")) {
                isOwnAuction = true;
            }
        }

        // wasnt our own auction
        if(!isOwnAuction && isOnAuction) {
            return;
        }

        toolTipLines.add("");
        toolTipLines.add(EnumChatFormatting.GOLD + "Price Paid: " + data.getProfitColour() + NumberHelper.formatWithSuffix(data.getPrice()));
        toolTipLines.add(EnumChatFormatting.GOLD + "Expected Value: " + data.getProfitColour() + NumberHelper.formatWithSuffix(data.getMinimumSaleValue()));

    }

}
