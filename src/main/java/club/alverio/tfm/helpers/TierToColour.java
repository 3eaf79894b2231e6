/*
 * Maps a Skyblock rarity name to the chat colour that rarity is shown in. COMMON and any
 * unrecognised tier fall through to white.
 */
package club.alverio.tfm.helpers;

import net.minecraft.util.EnumChatFormatting;

/**
 * The colour Skyblock shows each rarity in.
 */
public class TierToColour {
    /**
     * Matching is exact and case-sensitive, so "rare" gives WHITE. A null tier throws
     * NullPointerException, because a switch on a null String does.
     */
    public static EnumChatFormatting convert(String tier) {
        switch (tier) {
            case "UNCOMMON":
                return EnumChatFormatting.GREEN;
            case "RARE":
                return EnumChatFormatting.BLUE;
            case "EPIC":
                return EnumChatFormatting.DARK_PURPLE;
            case "LEGENDARY":
                return EnumChatFormatting.GOLD;
            case "MYTHIC":
                return EnumChatFormatting.LIGHT_PURPLE;
            case "DIVINE":
                return EnumChatFormatting.AQUA;
            case "SPECIAL":
            case "VERY_SPECIAL":
                return EnumChatFormatting.RED;
            default:
                return EnumChatFormatting.WHITE;
        }
    }
}
