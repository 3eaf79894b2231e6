/*
 * Keeps the item blacklist as a set of item ids held by TFMConfig, and matches each auction by its
 * item id. Adding an id needs knownData, which is fetched only on demand: the first add starts a
 * background fetch and returns, and the user retries after the chat notice. Each entry is expected
 * to end in "_+_" followed by a tier, which picks its display colour through TierToColour. The
 * reason text uses the expected profit formatted with the default locale's number grouping.
 */
package club.alverio.tfm.blacklist.handlers;

import club.alverio.tfm.TFM;
import club.alverio.tfm.helpers.BackendInteraction;
import club.alverio.tfm.helpers.TierToColour;
import club.alverio.tfm.models.AuctionData;
import club.alverio.tfm.models.Reason;
import club.alverio.tfm.models.blacklist.BlacklistHandler;
import club.alverio.tfm.storage.TFMConfig;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import net.minecraft.event.ClickEvent;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;

public class ItemBlacklistHandler extends BlacklistHandler {

    /**
     * No fetch runs at construction here, unlike the enchant handler; this thread fills knownData
     * and then tells the user to retry.
     */
    private void fillItemIds() {
        new Thread(() -> {
            knownData = BackendInteraction.getAllItemIds();
            String message = EnumChatFormatting.GREEN + "BLACKLIST: Fetched all item ids. You can use the command now!";
            TFM.sendMessage(new ChatComponentText(message));
        }).start();
    }

    @Override
    public String getName() {
        return "item";
    }

    @Override
    public boolean isBlacklisted(AuctionData auction) {
        // The match is an exact lookup of the auction's item id in the stored set.
        return this.containsBlacklistItem(auction.getItemId());
    }

    @Override
    public void addToBlacklist(String itemId) {
        // Until knownData is set, every call only starts another fetch and returns without adding
        // the id.
        if (knownData == null) {
            String message = EnumChatFormatting.RED + "Give me a second, fetching all possible item ids. I will post a message in chat when I finish.";
            TFM.sendMessage(new ChatComponentText(message));
            fillItemIds();
            return;
        }
        HashSet<String> newBlacklist = TFMConfig.getItemBlacklist();
        // A key in cachedForAll adds its whole group of ids and skips the search.
        if (cachedForAll.containsKey(itemId)) {
            newBlacklist.addAll(cachedForAll.get(itemId));
            TFMConfig.setItemBlacklist(newBlacklist);
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Added ALL to blacklist."));
            return;
        }

        List<String> searchResults = searchData(itemId);
        if (searchResults.size() == 0) {
            String message = EnumChatFormatting.RED + "I couldn't find any items with " + itemId + " in their ID. If you're unsure of the item ID, try using SBA's /sba dev feature and hovering over the item.";
            TFM.sendMessage(new ChatComponentText(message));
            return;
        }
        else if (searchResults.size() == 1) {
            // A single match replaces the input, so the stored entry is the full id that
            // searchData found.
            itemId = searchResults.get(0);
            newBlacklist.add(itemId);
            TFMConfig.setItemBlacklist(newBlacklist);
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Added " + itemId + " to blacklist."));
            return;
        }

        // Several matches are listed for the user instead of guessing one.
        showSearchResults(searchResults);
    }

    @Override
    public void removeFromBlacklist(String itemId) {
        // "ALL", which the REMOVE ALL line below sends, clears the set entirely.
        if (itemId.equals("ALL")) {
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Cleared your item blacklist."));
            TFMConfig.setItemBlacklist(new HashSet<>());
            return;
        }

        if (!TFMConfig.getItemBlacklist().contains(itemId)) {
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "That item is not in your blacklist!"));
            return;
        }

        // The edited copy is written back through setItemBlacklist, after the message is sent.
        HashSet<String> newBlacklist = TFMConfig.getItemBlacklist();
        newBlacklist.remove(itemId);
        String message = EnumChatFormatting.GREEN + "Removed " + itemId + " from blacklist.";
        TFM.sendMessage(new ChatComponentText(message));
        TFMConfig.setItemBlacklist(newBlacklist);
    }

    @Override
    public void showBlacklist() {
        String message = EnumChatFormatting.GREEN + "List of blacklisted items: ";
        TFM.sendMessage(new ChatComponentText(message));
        List<String> sortedBlacklist = Arrays.asList(TFMConfig.getItemBlacklist().toArray(new String[0]));
        sortedBlacklist.sort(Comparator.comparing(String::toString));
        for (String itemId : sortedBlacklist) {
            // The split pattern escapes "+" because split takes a regex; "SOME_ITEM_+_RARE" gives
            // "RARE". An entry without the separator makes index 1 throw
            // ArrayIndexOutOfBoundsException and stops the listing.
            String tier = itemId.split("_\\+_")[1];
            EnumChatFormatting colour = TierToColour.convert(tier);
            ChatComponentText text = new ChatComponentText(colour + itemId + EnumChatFormatting.GRAY + " [REMOVE]");
            // Each line runs the remove command with the full stored id, so removal takes the
            // exact-match path.
            ChatStyle style = new ChatStyle().func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/blacklist remove " + this.getName() + " " + itemId));
            text.func_150255_a(style);
            TFM.sendMessage(text);
        }

        ChatComponentText text = new ChatComponentText(EnumChatFormatting.AQUA + "REMOVE ALL" + EnumChatFormatting.GRAY + " [CLICK]");
        ChatStyle style = new ChatStyle().func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/blacklist remove " + this.getName() + " ALL"));
        text.func_150255_a(style);
        TFM.sendMessage(text);
    }

    @Override
    public String getHelp() {
        return EnumChatFormatting.GOLD + "/blacklist items" + EnumChatFormatting.GRAY + " <-- Show a list of blacklisted items.\n" +
                EnumChatFormatting.GOLD + "/blacklist item <itemId>" + EnumChatFormatting.GRAY + " <-- Search/add to blacklist <itemId>\n" +
                EnumChatFormatting.GOLD + "/blacklist items export" + EnumChatFormatting.GRAY + " <-- Exports your items blacklist.\n" +
                EnumChatFormatting.GOLD + "/blacklist items import <identifier>" + EnumChatFormatting.GRAY + " <-- Imports <identifier>'s item blacklist.";
    }

    @Override
    public void export() {
        TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GOLD + "Uploading " + this.getName() + " blacklist!"));
        BackendInteraction.uploadBlacklist(this.getName(), TFMConfig.getItemBlacklist());
    }

    @Override
    public Reason blacklistReason() {
        return Reason.IN_ITEM_BLACKLIST;
    }

    @Override
    public String getBlacklistString(String[] values) {
        // Joins values[0], the red reason text and values[2] as the coin figure; the caller fills
        // the array.
        return values[0] + EnumChatFormatting.RED + " -- item in blacklist. " + values[2] + " coins of profit.";
    }

    @Override
    public String[] generateBlacklistStringReasons(AuctionData ignored, int expectedProfit) {
        // Only the profit is produced, grouped by the default locale, e.g. 1234567 becomes
        // "1,234,567" in an English locale; the auction argument is not read.
        return new String[] {
                NumberFormat.getNumberInstance().format(expectedProfit)
        };
    }

    @Override
    public boolean canBypassBlacklist() {
        return true;
    }

    @Override
    public String formatSearchResult(String searchResult) {
        // Uses the same "_+_" tier split as showBlacklist, with the same exception for an id that
        // has no separator.
        String tier = searchResult.split("_\\+_")[1];
        EnumChatFormatting colour = TierToColour.convert(tier);
        return colour + searchResult;
    }

    @Override
    public boolean containsBlacklistItem(String result) {
        return TFMConfig.getItemBlacklist().contains(result);
    }
}
