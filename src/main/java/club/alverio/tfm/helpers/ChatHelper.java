/*
 * Handles flipper chat on the client: the /fc toggles change TFMConfig flags, typed text is
 * wrapped in a Public.ChatMessage and handed to ChatSocketHandler, and received messages pass a
 * chain of filters before reaching game chat. The ignore list lives in TFMConfig. The toggle here
 * stores names lowercased, and both removal and filtering compare case-insensitively, so entries
 * typed in any casing elsewhere still match. The talk toggle is a flag in SharedSingleton that
 * ChatMessageSendHandler reads for each outgoing chat packet.
 */
package club.alverio.tfm.helpers;

import club.alverio.tfm.TFM;
import club.alverio.tfm.backend.ChatSocketHandler;
import club.alverio.tfm.models.messages.Public;
import club.alverio.tfm.storage.SharedSingleton;
import club.alverio.tfm.storage.TFMConfig;

import java.util.HashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

/**
 * Flipper chat: the /fc settings, sending typed messages and showing received ones. Ignored names
 * are stored lowercased and compared case-insensitively.
 */
public class ChatHelper {
    /**
     * The name colour added after this prefix overrides the light purple, so only "FC > " shows in
     * purple.
     */
    private static final String PREFIX = EnumChatFormatting.LIGHT_PURPLE + "FC > ";

    /**
     * Cycles on -> active snipers only -> off -> on.
     */
    public static void toggleChat() {
        // The three states as (enableChat, onlyActiveSnipers) are on = (true, false), snipers only
        // = (true, true) and off = (false, false). Turning on clears onlyActiveSnipers, so a
        // config left at (false, true) also lands on plain on.
        String state;
        if (!TFMConfig.enableChat) {
            TFMConfig.enableChat = true;
            TFMConfig.onlyActiveSnipers = false;
            state = EnumChatFormatting.GREEN + "on";
        } else if (!TFMConfig.onlyActiveSnipers) {
            TFMConfig.onlyActiveSnipers = true;
            state = EnumChatFormatting.YELLOW + "active snipers only";
        } else {
            TFMConfig.enableChat = false;
            TFMConfig.onlyActiveSnipers = false;
            state = EnumChatFormatting.RED + "off";
        }
        // Saved before the message, so the new state outlives a restart once the player has seen
        // it.
        TFM.forceSaveConfig();
        TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GRAY + "Flipper chat is now " + state + EnumChatFormatting.GRAY + "."));
    }

    public static void toggleTalkInFlipperChat() {
        SharedSingleton shared = SharedSingleton.getInstance();
        // Not saved to the config; it only changes where the next typed chat packet goes.
        shared.talkInFlipperChat = !shared.talkInFlipperChat;
        if (shared.talkInFlipperChat) {
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Your chat messages now go to flipper chat."));
        } else {
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Your chat messages now go to game chat."));
        }
    }

    public static void showIgnoreList() {
        // HashSet iteration has no set order, so the listing may come out in a different order
        // each time.
        HashSet<String> ignored = TFMConfig.getFlipperChatUserBlacklist();
        if (ignored.isEmpty()) {
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GRAY + "You are not ignoring anyone in flipper chat."));
            return;
        }
        StringBuilder list = new StringBuilder(EnumChatFormatting.GOLD + "Ignored users:");
        for (String name : ignored) {
            list.append("\n").append(EnumChatFormatting.GRAY).append(name);
        }
        TFM.sendMessage(new ChatComponentText(list.toString()));
    }

    public static void toggleUserInIgnoreList(String name) {
        // Works on a copy, and the change reaches the config only through
        // setFlipperChatUserBlacklist.
        HashSet<String> ignored = new HashSet<>(TFMConfig.getFlipperChatUserBlacklist());
        // removeIf also catches entries typed with other casing in the settings screen
        if (ignored.removeIf(entry -> entry.equalsIgnoreCase(name))) {
            TFMConfig.setFlipperChatUserBlacklist(ignored);
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Removed " + name + " from your ignore list."));
        } else {
            // Lowercased on add: "Steve" is stored as "steve", and a later toggle of "STEVE"
            // removes it through equalsIgnoreCase.
            ignored.add(name.toLowerCase());
            TFMConfig.setFlipperChatUserBlacklist(ignored);
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Added " + name + " to your ignore list."));
        }
    }

    public static void sendMessage(String text) {
        // The null check lets a message go out before the fetcher exists, marked as not from an
        // active sniper.
        AuctionHouseFetcher fetcher = AuctionHouseFetcher.instance;
        // getUUID may wait for the player, so this must not run on the network thread. Every
        // message sent from here has cofl set to false.
        Public.ChatMessage message = Public.ChatMessage.newBuilder()
                .setUuid(AuctionHouseFetcher.getUUID())
                .setUsername(Minecraft.func_71410_x().field_71439_g.func_70005_c_())
                .setMessage(text)
                .setActiveSniper(fetcher != null && fetcher.authorised && TFMConfig.enabled)
                .setCofl(false)
                .build();
        ChatSocketHandler.sendChatMessage(message);
    }

    /**
     * Filters run in order (chat off, snipers-only mode, cofl messages, ignore list), and the
     * first that fails drops the message without any notice.
     */
    public static void messageReceived(Public.ChatMessage message) {
        if (!TFMConfig.enableChat) {
            return;
        }
        if (TFMConfig.onlyActiveSnipers && !message.getActiveSniper()) {
            return;
        }
        if (message.getCofl() && !TFMConfig.enableCofl) {
            return;
        }
        // A scan rather than contains, so that ignore entries in any casing match the sender's
        // name.
        for (String ignored : TFMConfig.getFlipperChatUserBlacklist()) {
            if (ignored.equalsIgnoreCase(message.getUsername())) {
                return;
            }
        }
        // Active snipers' names show in aqua and everyone else's in gray.
        EnumChatFormatting nameColour = message.getActiveSniper() ? EnumChatFormatting.AQUA : EnumChatFormatting.GRAY;
        TFM.sendMessage(new ChatComponentText(PREFIX + nameColour + message.getUsername()
                + EnumChatFormatting.WHITE + ": " + message.getMessage()));
    }

    /**
     * The server's reason is shown as is, in red.
     */
    public static void handleChatResponse(Public.ChatFail fail) {
        TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + fail.getReason()));
    }
}
