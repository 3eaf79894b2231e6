/*
 * Mutable holder that ties a reason string to an auction uuid and the time it was recorded;
 * toString joins all three into one readable line.
 */
package club.alverio.tfm.models;

public class LastAuctionReason {

    public long timeCreated;
    public String reasonString;
    public String auctionUuid;

    public LastAuctionReason(long timeCreated, String reasonString, String uuid) {
        this.timeCreated = timeCreated;
        this.reasonString = reasonString;
        this.auctionUuid = uuid;
    }

    @Override
    public String toString() {
        return "Time Created: " + this.timeCreated + ", reasonString: " + this.reasonString + ", uuid: " + this.auctionUuid;
    }

}
