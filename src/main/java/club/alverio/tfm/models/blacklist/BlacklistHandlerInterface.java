package club.alverio.tfm.models.blacklist;

import club.alverio.tfm.models.AuctionData;
import club.alverio.tfm.models.Reason;

/**
 * Contract every blacklist type meets; getName is also the argument used in the generated
 * commands.
 */
public interface BlacklistHandlerInterface {

    // the name of the blacklist. Used in arguments
    String getName();

    // denotes whether this item is blacklisted
    boolean isBlacklisted(AuctionData auctionData);

    // add an item to a blacklist
    void addToBlacklist(String blacklistItem);

    // remove an item from a blacklist
    void removeFromBlacklist(String blacklistItem);

    // shows the entire blacklist
    void showBlacklist();

    // exports the blacklist
    void export();

    /**
     * True when a match from this blacklist lets an auction through instead of blocking it.
     */
    boolean canBypassBlacklist();

    // the reason given when an auction is caught by this blacklist
    Reason blacklistReason();

    // the debug line for an auction caught by this blacklist, from its name, uuid and reason values
    String getBlacklistString(String[] values);

    // the reason values getBlacklistString reads after the auction's name and uuid
    String[] generateBlacklistStringReasons(final AuctionData auctionData, int expectedProfit);

    String getHelp();

    /**
     * Fetches the blacklist named by the identifier for this type and shows each entry as
     * clickable chat lines.
     */
    void importBlacklist(String identifier);

}
