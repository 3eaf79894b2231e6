/*
 * Keeps one instance of each blacklist handler in a fixed array and answers questions over it: the
 * list of handler names, the handler with a given name, the first handler whose blacklist matches
 * an auction, and the chat text for a blacklist reason. The enchant handler also sits in its own
 * public field, so the auction check can skip it by reference.
 */
package club.alverio.tfm.blacklist;

import club.alverio.tfm.blacklist.handlers.EnchantBlacklistHandler;
import club.alverio.tfm.blacklist.handlers.ItemBlacklistHandler;
import club.alverio.tfm.blacklist.handlers.UserBlacklistHandler;
import club.alverio.tfm.models.AuctionData;
import club.alverio.tfm.models.Reason;
import club.alverio.tfm.models.blacklist.BlacklistHandlerInterface;

import java.util.ArrayList;
import java.util.List;

public class Blacklist {
    public static final EnchantBlacklistHandler enchantBlacklistHandler = new EnchantBlacklistHandler();
    /**
     * Array order sets the order of names from getTypes (item, user, enchant) and which handler
     * isBlacklisted returns first.
     */
    private static final BlacklistHandlerInterface[] blacklistHandlers = new BlacklistHandlerInterface[] {
            new ItemBlacklistHandler(),
            new UserBlacklistHandler(),
            enchantBlacklistHandler
    };

    public static List<String> getTypes() {
        List<String> blacklistTypes = new ArrayList<>();
        for (BlacklistHandlerInterface handler : blacklistHandlers) {
            blacklistTypes.add(handler.getName());
        }
        return blacklistTypes;
    }

    /**
     * Matching uses equals, so it is exact and case-sensitive; an unknown name such as "items"
     * gives null.
     */
    public static BlacklistHandlerInterface getFromType(String type) {
        for (BlacklistHandlerInterface handler : blacklistHandlers) {
            if (handler.getName().equals(type)) {
                return handler;
            }
        }

        return null;
    }

    public static BlacklistHandlerInterface isBlacklisted(AuctionData auction) {
        for (BlacklistHandlerInterface handler : blacklistHandlers) {
            // The enchant handler is skipped by reference, so an auction is never reported as
            // blacklisted because of its ultimate enchant.
            if (handler == enchantBlacklistHandler) continue;
            // The first match wins: an auction on both the item and the user lists returns the
            // item handler.
            if (handler.isBlacklisted(auction)) return handler;
        }

        return null;
    }

    /**
     * Only the user and item reasons produce text; any other reason gives null, and each handler
     * decides how it reads the values array.
     */
    public static String getReasonString(Reason blacklistReason, String[] values) {
        switch (blacklistReason) {
            case IN_USER_BLACKLIST:
                return getFromType("user").getBlacklistString(values);
            case IN_ITEM_BLACKLIST:
                return getFromType("item").getBlacklistString(values);

            default:
                return null;
        }
    }
}
