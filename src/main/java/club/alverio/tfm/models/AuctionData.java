/*
 * Holds one flip message together with pricing derived from it. The constructor copies fields from
 * Public.FlipData, derives a fallback item uuid, parses the ultimate enchant and fixes a bed
 * deadline. After that, setUltimateBlacklisted is the only state change. It switches getLowBin,
 * getTarget and getVolume, and through them the minimum sale value and profit colour, to the clean
 * figures.
 */
package club.alverio.tfm.models;

import club.alverio.tfm.models.messages.Public;

import net.minecraft.util.EnumChatFormatting;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.text.WordUtils;

public class AuctionData {

    private final Public.FlipData fullData;
    private final String uuid;
    private final String colouredName;
    private final int lowBin;
    private final String itemId;
    private final int price;
    private final int target;
    private final int volume;
    private final String itemUuid;
    private final UltimateEnchant ultimateEnchant;
    private final String auctioneer;

    public String getUUID() {
        return uuid;
    }

    private final int cleanLowBin;
    private final int cleanTarget;
    private final int cleanVolume;

    /**
     * Set only by setUltimateBlacklisted and never cleared. The low bin, target and volume getters
     * and the enchant text read it.
     */
    private boolean ultimateIsBlacklisted = false;

    public final boolean isRoundRobin;
    private final long bedTime;

    public AuctionData(Public.FlipData flipMessage) {

        fullData = flipMessage;

        this.uuid = flipMessage.getAuctionUuid();
        this.colouredName = flipMessage.getColouredName();
        this.lowBin = flipMessage.getLowBin();
        this.itemId = flipMessage.getItemId();
        this.price = flipMessage.getPrice();
        this.target = flipMessage.getTarget();
        this.volume = flipMessage.getVolume();

        // without an item UUID, fall back to the cleaned item ID
        if(flipMessage.getItemUuid().length() > 0) {
            this.itemUuid = flipMessage.getItemUuid();
        } else {
            this.itemUuid = flipMessage.getItemId().split("_\\+_")[0].split("==")[0];
        }

        this.ultimateEnchant = parseUltimateEnchant(flipMessage);

        this.auctioneer = flipMessage.getAuctioneer();

        // Clean figures come from the message only when an ultimate enchant is present. Otherwise
        // they mirror the normal ones, so flagging an auction with no enchant as blacklisted
        // changes no price.
        if(ultimateEnchant != null) {
            this.cleanLowBin = flipMessage.getCleanLowBin();
            this.cleanTarget = flipMessage.getCleanTarget();
            this.cleanVolume = flipMessage.getCleanVolume();
        } else {
            // no clean ones, use normal ones
            this.cleanLowBin = lowBin;
            this.cleanTarget = target;
            this.cleanVolume = volume;
        }

        this.isRoundRobin = flipMessage.getSpeed() == Public.FlipSpeed.ROUND_ROBIN;

        // The deadline is measured from construction time and sits 3000 ms before the expiry the
        // message gives. For example, an expiry of 10000 ms makes isBed true for about the next 7
        // seconds.
        this.bedTime = System.currentTimeMillis() + flipMessage.getBedExpiryMs() - 3000;
    }

    /**
     * Parses ultimate enchants and returns if found
     * @param flipMessage The flip message
     * @return Ultimate enchant if exists, otherwise null
     */
    public UltimateEnchant parseUltimateEnchant(Public.FlipData flipMessage) {
        final Public.UltiEnchantWithLevel enchantData = flipMessage.getEnchant();
        // Returns null for NO_ULTIMATE_ENCHANT, which is what makes the constructor copy the
        // normal figures into the clean ones.
        if(enchantData.getEnchant() == Public.UltimateEnchant.NO_ULTIMATE_ENCHANT) {
            return null;
        }

        final String ultimateEnchantName = enchantData.getEnchant().toString().toLowerCase();
        return new UltimateEnchant(ultimateEnchantName, enchantData.getLevel());
    }

    /**
     * TFM specific way of saying this auction has been flagged as being blacklisted by ultimate enchant blacklist.
     * Use of this is necessary for the correct getLowBin() and getTarget() responses
     */
    public void setUltimateBlacklisted() {
        this.ultimateIsBlacklisted = true;
    }

    public String getColouredName() {
        return colouredName;
    }

    public int getLowBin() {
        return this.ultimateIsBlacklisted ? this.getCleanLowBin() : this.lowBin;
    }

    public String getItemId() {
        return itemId;
    }

    public String getCleanedItemId() {
        return getItemId().split("_\\+_")[0].split("==")[0];
    }

    public int getPrice() {
        return price;
    }

    public int getTarget() {
        return this.ultimateIsBlacklisted ? this.getCleanTarget() : this.target;
    }

    public int getVolume() {
        return this.ultimateIsBlacklisted ? this.getCleanVolume() : this.volume;
    }

    public String getItemUuid() {
        return itemUuid;
    }

    /**
     * Returns an empty string when there is no enchant. Otherwise name "ultimate_wise" at level 5
     * becomes "Ultimate Wise 5", shown in grey with a blacklisted note or in light purple.
     */
    public String getUltimateEnchantText() {
        String ultimateEnchantText = "";
        if(ultimateEnchant == null) {
            return ultimateEnchantText;
        }

        String ultimateName = ultimateEnchant.getName().replaceAll("_", " ");
        ultimateName = WordUtils.capitalize(ultimateName);

        ultimateName = ultimateName + " " + ultimateEnchant.getLevel();

        if(ultimateIsBlacklisted) {
            return EnumChatFormatting.GRAY + " (has " + ultimateName + " - blacklisted enchant)";
        } else {
            return EnumChatFormatting.LIGHT_PURPLE + " (has " + ultimateName + ")";
        }

    }

    public UltimateEnchant getUltimateEnchant() {
        return this.ultimateEnchant;
    }

    public String getAuctioneer() {
        return this.auctioneer;
    }

    public int getCleanLowBin() {
        return cleanLowBin;
    }

    public int getCleanTarget() {
        return cleanTarget;
    }

    public int getCleanVolume() {
        return cleanVolume;
    }

    @Override
    public String toString() {
        // Prints the stored low bin and target, not the values the getters return after
        // blacklisting.
        return String.format("UUID: %s, ItemID: %s, Price: %d, LBin: %d, Target: %d", uuid, itemId, price, lowBin, target);
    }

    public String getBase64EncodedData() {
        // Encodes the bytes of the whole flip message, not only the fields copied into this
        // object.
        return Base64.encodeBase64String(fullData.toByteArray());
    }

    public boolean isBed() {
        return bedTime > System.currentTimeMillis();
    }

    public long getBedSleepTime() {
        // Goes negative once the deadline has passed.
        return bedTime - System.currentTimeMillis();
    }

    public long getBedTime() {
        return bedTime;
    }

    public int getMinimumSaleValue() {
        // Example: target 900 and low bin 1000 give 900. Both getters follow the blacklisted flag.
        return Math.min(getTarget(), getLowBin());
    }

    public String getProfitColour() {
        final int saleValue = getMinimumSaleValue();
        // Profit is measured against the sale value, not the price. A sale value of 1000 and a
        // price of 150 give 85 percent, which is green. A price of 500 gives 50, which is aqua.
        // Anything at 40 or below is white.
        final float profitPercent = (float) (saleValue - getPrice()) * 100 / saleValue;
        if(profitPercent > 80) {
            return EnumChatFormatting.GREEN.toString();
        } else if(profitPercent > 40) {
            return EnumChatFormatting.AQUA.toString();
        }
        return EnumChatFormatting.WHITE.toString();
    }

}
