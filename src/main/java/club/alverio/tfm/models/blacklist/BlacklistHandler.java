/*
 * Provides shared behaviour for named blacklists whose entries are shown as clickable chat lines.
 * Subclasses supply the name, the entry formatting and the membership test, and they fill
 * knownData, which searchData scans. importBlacklist fetches a list from the backend and hands it
 * to showSearchResults. That method also keeps the whole list under a random key for two minutes,
 * so a single click can add all of it.
 */
package club.alverio.tfm.models.blacklist;

import club.alverio.tfm.TFM;
import club.alverio.tfm.helpers.BackendInteraction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.event.ClickEvent;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;

public abstract class BlacklistHandler implements BlacklistHandlerInterface {

    protected ConcurrentHashMap<String, List<String>> cachedForAll = new ConcurrentHashMap<>();
    /**
     * Stays null until a subclass fills it, which is what isReady reports. searchData must only
     * run after that.
     */
    protected HashSet<String> knownData = null;

    public boolean isReady() {
        return this.knownData != null;
    }

    /**
     * Matches a case-insensitive substring against every known entry and sorts the matches
     * ignoring case; for example, "ab" matches "Cab" and "ABC".
     */
    protected List<String> searchData(String searchPhrase) {

        List<String> possibleDataEntry = new ArrayList<>();

        searchPhrase = searchPhrase.toLowerCase();

        for(String dataEntry : knownData) {
            if(dataEntry.toLowerCase().contains(searchPhrase)) {
                possibleDataEntry.add(dataEntry);
            }
        }

        possibleDataEntry.sort(String::compareToIgnoreCase);

        return possibleDataEntry;
    }

    @Override
    public void importBlacklist(String identifier) {
        String[] blacklistToCombine = BackendInteraction.getBlacklist(identifier, getName());
        // A null result returns without any message, while an empty array gets a red notice
        // instead.
        if(blacklistToCombine == null) {
            return;
        }

        if(blacklistToCombine.length == 0) {
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "That blacklist is empty."));
            return;
        }

        // show searchResults to user.
        showSearchResults(Arrays.asList(blacklistToCombine));
    }

    public abstract String formatSearchResult(String searchResult);
    public abstract boolean containsBlacklistItem(String searchResult);


    public void showSearchResults(List<String> searchResults) {

        for(String searchResult : searchResults) {

            ChatComponentText text;
            ChatStyle style;

            // Clicking an entry already in the blacklist runs the remove command, and clicking any
            // other entry runs the add command. Both commands carry this blacklist's name.
            if(containsBlacklistItem(searchResult)) {
                text = new ChatComponentText(formatSearchResult(searchResult) + EnumChatFormatting.GRAY + " [REMOVE]");
                style = new ChatStyle().func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/blacklist remove " + this.getName() + " " + searchResult));
            } else {
                text = new ChatComponentText(formatSearchResult(searchResult) + EnumChatFormatting.GRAY + " [CLICK]");
                style = new ChatStyle().func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/blacklist " + this.getName() + " " + searchResult));
            }
            text.func_150255_a(style);
            TFM.sendMessage(text);
        }


        // allow user to add in all of them


        String uniqueID = UUID.randomUUID().toString();
        this.cachedForAll.put(uniqueID, searchResults);

        // remove it from the cache after 2 minutes
        new Thread(() -> {
            try {
                Thread.sleep(120 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            cachedForAll.remove(uniqueID);
        }).start();

        ChatComponentText text = new ChatComponentText(EnumChatFormatting.AQUA.toString() + EnumChatFormatting.BOLD + "ADD ALL OF THE ABOVE" + EnumChatFormatting.GRAY + " [CLICK]");
        // The random key takes the place of an entry in the add command.
        ChatStyle style = new ChatStyle().func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/blacklist " + this.getName() + " " + uniqueID));
        text.func_150255_a(style);
        TFM.sendMessage(text);
    }


    @Override
    public boolean canBypassBlacklist() {
        return false;
    }

}
