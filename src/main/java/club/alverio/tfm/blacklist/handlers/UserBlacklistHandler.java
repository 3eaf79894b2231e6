/*
 * Keeps the user blacklist as a set of player uuids held by TFMConfig, and matches each auction by
 * its auctioneer. Add and remove commands resolve the typed name to a uuid through UUIDHelper on
 * background threads, so the outcome arrives later as a chat message. Listing fetches usernames in
 * bulk into a static synchronized map, which formatSearchResult reads, showing the raw uuid when a
 * name is missing. A static flag makes consecutive formatted lines alternate between two colours.
 */
package club.alverio.tfm.blacklist.handlers;

import club.alverio.tfm.TFM;
import club.alverio.tfm.helpers.BackendInteraction;
import club.alverio.tfm.helpers.UUIDHelper;
import club.alverio.tfm.models.AuctionData;
import club.alverio.tfm.models.Reason;
import club.alverio.tfm.models.blacklist.BlacklistHandler;
import club.alverio.tfm.storage.TFMConfig;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.event.ClickEvent;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;

public class UserBlacklistHandler extends BlacklistHandler {
    /**
     * The flag is static and flips on every formatSearchResult call, so the alternation carries
     * over between lists and between threads.
     */
    private static boolean changeColour = false;
    /**
     * Shared cache of usernames per uuid, filled only by addToCache from several threads.
     */
    private static final Map<String, String> uuidToUsernameMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    public String getName() {
        return "user";
    }

    @Override
    public boolean isBlacklisted(AuctionData auction) {
        // Stored entries come from fetchUUIDFromIdentifier, so a match needs getAuctioneer to
        // return the same string form.
        return this.containsBlacklistItem(auction.getAuctioneer());
    }

    @Override
    public void addToBlacklist(String inputUsername) {
        // A key in cachedForAll adds a whole group of ids at once instead of a single user.
        if (cachedForAll.containsKey(inputUsername)) {
            HashSet<String> newBlacklist = TFMConfig.getUserBlacklist();
            newBlacklist.addAll(cachedForAll.get(inputUsername));
            TFMConfig.setUserBlacklist(newBlacklist);
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Added ALL to blacklist."));
            return;
        }
        // The name lookup is network work done off the calling thread; the method returns before
        // the user is added.
        new Thread(() -> {
            String uuid = UUIDHelper.fetchUUIDFromIdentifier(inputUsername);
            if (uuid == null) {
                TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Couldn't find a user called \"" + inputUsername + "\""));
                return;
            }
            // The set is read only after the lookup, so it reflects any change made while the
            // lookup was running.
            HashSet<String> oldBlacklist = TFMConfig.getUserBlacklist();
            // A uuid that is already stored is reported instead of being added again.
            if (oldBlacklist.contains(uuid)) {
                TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "That user is already in your blacklist!"));
                return;
            }
            oldBlacklist.add(uuid);
            TFMConfig.setUserBlacklist(oldBlacklist);
            // A second lookup turns the uuid back into a name, used only for the confirmation
            // text.
            String username = UUIDHelper.fetchUsernameFromUUID(uuid);
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Added " + username + " to your user blacklist!"));
        }).start();
    }

    @Override
    public void removeFromBlacklist(String inputUsername) {
        if (inputUsername.equals("ALL")) {
            TFMConfig.setUserBlacklist(new HashSet<>());
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Cleared your user blacklist."));
            return;
        }
        HashSet<String> blacklist = TFMConfig.getUserBlacklist();
        // A stored uuid is removed at once; the [REMOVE] lines from showBlacklist send uuids, so
        // they take this path.
        if (blacklist.contains(inputUsername)) {
            blacklist.remove(inputUsername);
            TFMConfig.setUserBlacklist(blacklist);
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Removed that user from your user blacklist!"));
            return;
        }
        // Not a stored id, so resolve the input as a username first
        new Thread(() -> {
            String uuid = UUIDHelper.fetchUUIDFromIdentifier(inputUsername);
            if (uuid == null) {
                TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Couldn't find a user called \"" + inputUsername + "\""));
                return;
            }
            HashSet<String> oldBlacklist = TFMConfig.getUserBlacklist();
            if (!oldBlacklist.contains(uuid)) {
                TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "That user was not in your blacklist!"));
                return;
            }
            oldBlacklist.remove(uuid);
            TFMConfig.setUserBlacklist(oldBlacklist);
            String username = UUIDHelper.fetchUsernameFromUUID(uuid);
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Removed " + username + " from your user blacklist!"));
        }).start();
    }

    @Override
    public void showBlacklist() {
        new Thread(() -> {
            // The whole listing runs on a thread because addToCache makes a backend request.
            List<String> uuidsAsList = Arrays.asList(TFMConfig.getUserBlacklist().toArray(new String[0]));
            // The cache is filled before any line is formatted, so formatSearchResult can find
            // names; uuids missing from the reply show as "Unknown Username".
            addToCache(uuidsAsList);
            // Sorting is by uuid, not by username, so the shown names are not in alphabetical
            // order.
            uuidsAsList.sort(String::compareToIgnoreCase);
            String message = EnumChatFormatting.GREEN + "List of blacklisted users: ";
            TFM.sendMessage(new ChatComponentText(message));

            for (String uuid : uuidsAsList) {
                ChatComponentText text = new ChatComponentText(formatSearchResult(uuid) + EnumChatFormatting.GRAY + " [REMOVE]");
                ChatStyle style = new ChatStyle().func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/blacklist remove " + this.getName() + " " + uuid));
                text.func_150255_a(style);
                TFM.sendMessage(text);
            }

            ChatComponentText text = new ChatComponentText(EnumChatFormatting.GOLD + "REMOVE ALL" + EnumChatFormatting.GRAY + " [CLICK]");
            ChatStyle style = new ChatStyle().func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/blacklist remove " + this.getName() + " ALL"));
            text.func_150255_a(style);
            TFM.sendMessage(text);
        }).start();
    }

    @Override
    public void export() {
        TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GOLD + "Uploading " + this.getName() + " blacklist!"));
        BackendInteraction.uploadBlacklist(this.getName(), TFMConfig.getUserBlacklist());
    }

    @Override
    public Reason blacklistReason() {
        return Reason.IN_USER_BLACKLIST;
    }

    @Override
    public String getBlacklistString(String[] values) {
        // Reads the auction name from values[0], a uuid from values[2] (turned into a username by
        // a lookup on every call) and the profit from values[3].
        String auctionName = values[0];
        String profit = values[3];
        return auctionName + EnumChatFormatting.RED + " -- auctioneer in user blacklist (" + UUIDHelper.fetchUsernameFromUUID(values[2]) + ") - " + profit + " coins of profit.";
    }

    @Override
    public String[] generateBlacklistStringReasons(AuctionData auction, int ignored) {
        int profit;
        // The expectedProfit argument is ignored and the profit is computed again. With useTarget,
        // target 1,000,000 minus price 800,000 gives 200,000. Otherwise, lowBin 1,000,000 times
        // 0.99 minus 800,000 gives 190,000, and the int cast then truncates any fraction.
        if (TFMConfig.useTarget) {
            profit = (auction.getTarget() - auction.getPrice());
        }
        else {
            profit = (int) (auction.getLowBin() * 0.99 - auction.getPrice());
        }
        return new String[] {
                auction.getAuctioneer(),
                NumberFormat.getNumberInstance().format(profit)
        };
    }

    private static void addToCache(List<String> uuids) {
        // putAll merges the reply into the shared map: names for uuids it returns are replaced,
        // and other entries stay.
        uuidToUsernameMap.putAll(BackendInteraction.usernamesFromUUIDs(uuids));
    }

    @Override
    public String getHelp() {
        return EnumChatFormatting.GOLD + "/blacklist users" + EnumChatFormatting.GRAY + " <-- Show a list of blacklisted users.\n" +
                EnumChatFormatting.GOLD + "/blacklist user <username>" + EnumChatFormatting.GRAY + " <-- Add <username> to your user blacklist.\n" +
                EnumChatFormatting.GOLD + "/blacklist users export" + EnumChatFormatting.GRAY + " <-- Exports your users blacklist.\n" +
                EnumChatFormatting.GOLD + "/blacklist users import <identifier>" + EnumChatFormatting.GRAY + " <-- Imports <identifier>'s user blacklist.";
    }

    @Override
    public String formatSearchResult(String uuid) {
        String username = uuidToUsernameMap.get(uuid);
        // A uuid that is not in the cache is shown inside the fallback text, so the line still
        // identifies the user.
        if (username == null) {
            username = "Unknown Username (" + uuid + ")";
        }

        // Alternate colours between consecutive lines
        EnumChatFormatting colour;
        if (changeColour) colour = EnumChatFormatting.AQUA;
        else colour = EnumChatFormatting.DARK_AQUA;
        // The flag flips after every call, whether or not the name was found.
        changeColour = !changeColour;
        return colour + username;
    }

    @Override
    public boolean containsBlacklistItem(String result) {
        return TFMConfig.getUserBlacklist().contains(result);
    }

    @Override
    public void showSearchResults(List<String> searchResults) {
        // The cache fill is a backend call, so it runs on a thread, and the names are cached
        // before the inherited display formats each result.
        new Thread(() -> {
            addToCache(searchResults);
            super.showSearchResults(searchResults);
        }).start();
    }

    @Override
    public boolean canBypassBlacklist() {
        return false;
    }
}
