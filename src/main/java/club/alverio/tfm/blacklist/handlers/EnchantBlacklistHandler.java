/*
 * Keeps the ultimate-enchant blacklist as a set of enchant ids held by TFMConfig, and matches each
 * auction by its ultimate enchant's blacklist format. The constructor starts a background fetch of
 * all enchant ids into knownData. addToBlacklist refuses to work until that data exists: it starts
 * another fetch, which posts a chat message when it finishes, and returns without adding anything.
 * Entries are coloured by their position among ids with the same name. The reason methods return
 * null or empty, and Blacklist.isBlacklisted skips this handler.
 */
package club.alverio.tfm.blacklist.handlers;

import club.alverio.tfm.TFM;
import club.alverio.tfm.helpers.BackendInteraction;
import club.alverio.tfm.helpers.TierToColour;
import club.alverio.tfm.models.AuctionData;
import club.alverio.tfm.models.Reason;
import club.alverio.tfm.models.UltimateEnchant;
import club.alverio.tfm.models.blacklist.BlacklistHandler;
import club.alverio.tfm.storage.TFMConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import net.minecraft.event.ClickEvent;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;

public class EnchantBlacklistHandler extends BlacklistHandler {

    /**
     * The fetch runs on its own thread, so building the handler in Blacklist's static setup does
     * not wait on the backend; knownData stays null until the fetch returns.
     */
    public EnchantBlacklistHandler() {
        new Thread(this::silentFetchAllEnchantIds).start();
    }

    /**
     * Assigns knownData with no chat output; the startup thread and showBlacklist both use it.
     */
    private void silentFetchAllEnchantIds () {
        knownData = BackendInteraction.getAllEnchantIds();
    }

    /**
     * Does the same fetch off the calling thread and then tells the user to rerun the command,
     * since the add that triggered it has already returned.
     */
    private void fillEnchantIds() {
        new Thread(() -> {
            silentFetchAllEnchantIds();
            String message = EnumChatFormatting.GREEN + "BLACKLIST: Fetched all enchantment ids. You can use the command now!";
            TFM.sendMessage(new ChatComponentText(message));
        }).start();
    }

    @SuppressWarnings("UnnecessaryDefault")
    @Override
    public String formatSearchResult(String searchResult) {
        // Higher levels sort first, and earlier positions get a rarer tier colour
        String enchantName = searchResult.split("-")[0];
        List<String> allEnchantsOfName = searchData(enchantName);
        // A case-insensitive sort followed by a reverse gives descending order: if the matches are
        // ultimate_wise-1 to ultimate_wise-5, then -5 is at index 0 (MYTHIC) and -1 is at index 4
        // (UNCOMMON).
        allEnchantsOfName.sort(String::compareToIgnoreCase);
        Collections.reverse(allEnchantsOfName);
        // indexOf gives -1 when searchResult is not among the matches; that case, and any position
        // of 5 or more, falls through to default and stays COMMON.
        int priority = allEnchantsOfName.indexOf(searchResult);
        String enchantTier = "COMMON";

        switch (priority) {
            case 0:
                enchantTier = "MYTHIC";
                break;
            case 1:
                enchantTier = "LEGENDARY";
                break;
            case 2:
                enchantTier = "EPIC";
                break;
            case 3:
                enchantTier = "RARE";
                break;
            case 4:
                enchantTier = "UNCOMMON";
                break;
            default:
                break;
        }
        return TierToColour.convert(enchantTier) + searchResult;
    }

    @Override
    public boolean containsBlacklistItem(String result) {
        // Membership is an exact, case-sensitive lookup in the set that TFMConfig returns.
        return TFMConfig.getEnchantBlacklist().contains(result);
    }

    @Override
    public String getName() {
        return "enchant";
    }

    @Override
    public boolean isBlacklisted(AuctionData auction) {
        UltimateEnchant enchant = auction.getUltimateEnchant();
        // Auctions without an ultimate enchant never match.
        if (enchant == null) return false;
        return this.containsBlacklistItem(enchant.getBlacklistFormat());
    }

    @Override
    public void addToBlacklist(String enchantId) {
        // A call made before any fetch has filled knownData only starts a refetch; the id is not
        // added, so the user has to run the command again.
        if (knownData == null) {
            String message = EnumChatFormatting.RED + "Give me a second, fetching all possible enchantment ids. I will post a message in chat when I finish.";
            TFM.sendMessage(new ChatComponentText(message));
            fillEnchantIds();
            return;
        }
        HashSet<String> newBlacklist = TFMConfig.getEnchantBlacklist();
        // A key in cachedForAll adds its whole group at once and skips the search.
        if (cachedForAll.containsKey(enchantId)) {
            newBlacklist.addAll(cachedForAll.get(enchantId));
            TFMConfig.setEnchantBlacklist(newBlacklist);
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Added ALL to blacklist."));
            return;
        }

        List<String> searchResults = searchData(enchantId);
        if (searchResults.size() == 0) {
            String message = EnumChatFormatting.RED + "I couldn't find any enchants with " + enchantId + " in their ID. \nHint: for ultimate wise, it would be ultimate_wise-level (ie uw5 is ultimate_wise-5)";
            TFM.sendMessage(new ChatComponentText(message));
            return;
        }
        else if (searchResults.size() == 1) {
            // With exactly one match, the matched id is stored instead of the raw input, so the
            // entry matches what searchData returned.
            enchantId = searchResults.get(0);
            newBlacklist.add(enchantId);
            TFMConfig.setEnchantBlacklist(newBlacklist);
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Added " + enchantId + " to blacklist."));
            return;
        }

        // With more than one match, nothing is added; the matches are shown so the user can pick
        // one.
        showSearchResults(searchResults);
    }

    @Override
    public void removeFromBlacklist(String enchantId) {
        // The literal "ALL", which the REMOVE ALL line in showBlacklist sends, replaces the set
        // with an empty one.
        if (enchantId.equals("ALL")) {
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Cleared your enchant blacklist."));
            TFMConfig.setEnchantBlacklist(new HashSet<>());
            return;
        }

        if (!TFMConfig.getEnchantBlacklist().contains(enchantId)) {
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "That enchantment is not in your blacklist!"));
            return;
        }

        // The set is read again, edited, and passed back through setEnchantBlacklist after the
        // confirmation message is sent.
        HashSet<String> newBlacklist = TFMConfig.getEnchantBlacklist();
        newBlacklist.remove(enchantId);
        String message = EnumChatFormatting.GREEN + "Removed " + enchantId + " from blacklist.";
        TFM.sendMessage(new ChatComponentText(message));
        TFMConfig.setEnchantBlacklist(newBlacklist);
    }

    @Override
    public void showBlacklist() {
        // If knownData is still null, the fetch runs on the calling thread and blocks it until the
        // backend answers.
        if (knownData == null) silentFetchAllEnchantIds();

        String message = EnumChatFormatting.GREEN + "List of blacklisted ultimate enchants: ";
        TFM.sendMessage(new ChatComponentText(message));
        // Arrays.asList over a new array gives a fixed-size list that can still be sorted in
        // place.
        List<String> sortedBlacklist = Arrays.asList(TFMConfig.getEnchantBlacklist().toArray(new String[0]));
        sortedBlacklist.sort(Comparator.comparing(String::toString));
        for (String enchantId : sortedBlacklist) {
            ChatComponentText text = new ChatComponentText(formatSearchResult(enchantId) + EnumChatFormatting.GRAY + " [REMOVE]");
            // Clicking the line runs the remove command for this exact id under the "enchant"
            // handler name.
            ChatStyle style = new ChatStyle().func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/blacklist remove " + this.getName() + " " + enchantId));
            text.func_150255_a(style);
            TFM.sendMessage(text);
        }

        ChatComponentText text = new ChatComponentText(EnumChatFormatting.AQUA + "REMOVE ALL" + EnumChatFormatting.GRAY + " [CLICK]");
        ChatStyle style = new ChatStyle().func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/blacklist remove " + this.getName() + " ALL"));
        text.func_150255_a(style);
        TFM.sendMessage(text);
    }

    @Override
    public void export() {
        TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GOLD + "Uploading " + this.getName() + " blacklist!"));
        BackendInteraction.uploadBlacklist(this.getName(), TFMConfig.getEnchantBlacklist());
    }

    /**
     * The reason methods return null or an empty array; Blacklist.isBlacklisted never returns this
     * handler, and getReasonString asks only the user and item handlers.
     */
    @Override
    public Reason blacklistReason() {
        return null;
    }

    @Override
    public String getBlacklistString(String[] values) {
        return null;
    }

    @Override
    public String[] generateBlacklistStringReasons(AuctionData auction, int expectedProfit) {
        return new String[0];
    }

    @Override
    public String getHelp() {
        return EnumChatFormatting.GREEN + "Blacklisting an enchant means that the enchant isn't taken into account when calculating an item's price!\n" +
                EnumChatFormatting.GOLD + "/blacklist enchants" + EnumChatFormatting.GRAY + " <-- Show a list of blacklisted enchantments.\n" +
                EnumChatFormatting.GOLD + "/blacklist enchant <enchantName-Level>" + EnumChatFormatting.GRAY + " <-- Search/add to blacklist <enchantName-Level>\n" +
                EnumChatFormatting.GOLD + "/blacklist enchants export" + EnumChatFormatting.GRAY + " <-- Exports your enchants blacklist.\n" +
                EnumChatFormatting.GOLD + "/blacklist enchants import <identifier>" + EnumChatFormatting.GRAY + " <-- Imports <identifier>'s enchant blacklist.";
    }
}
