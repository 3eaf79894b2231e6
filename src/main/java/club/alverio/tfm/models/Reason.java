/*
 * Outcomes an auction check can give. Only the item and user blacklist values count as blacklist
 * reasons, and BYPASSED_BLACKLIST is grouped separately.
 */
package club.alverio.tfm.models;

public enum Reason {

    TFM_DISABLED,
    DUPLICATE_AUCTION_ID,
    MORE_THAN_LOW_BIN,
    LESS_PROFIT_THAN_THRESHOLD,
    MORE_THAN_THRESHOLD_MAX,
    IN_ITEM_BLACKLIST,
    IN_USER_BLACKLIST,
    SUCCESS,
    BYPASSED_BLACKLIST,
    LESS_PROFIT_THAN_SECONDARY;

    public boolean isBlacklistReason() {
        return this.equals(IN_USER_BLACKLIST) || this.equals(IN_ITEM_BLACKLIST);
    }

    public boolean isBypassBlacklistReason() {
        return this.equals(BYPASSED_BLACKLIST);
    }
}
