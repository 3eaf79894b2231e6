/*
 * Routes the flipper chat command and its five aliases to ChatHelper. With no arguments it toggles
 * the chat display. A few reserved first words toggle talking in the channel, show help, or manage
 * the ignore list. Every other input is joined back into one space-separated string and sent
 * through ChatHelper.sendMessage, so any text that is not a keyword becomes a chat message.
 */
package club.alverio.tfm.commands;

import club.alverio.tfm.TFM;
import club.alverio.tfm.helpers.ChatHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

public class FlipperChatCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "flipperchat";
    }

    @Override
    public List<String> func_71514_a() {
        // A fresh list is returned on each call, holding the five alternative names besides
        // "flipperchat".
        ArrayList<String> commandAliases = new ArrayList<>();
        commandAliases.add("fc");
        commandAliases.add("flipchat");
        commandAliases.add("ft");
        commandAliases.add("fliptalk");
        commandAliases.add("flippertalk");
        return commandAliases;
    }

    private static ChatComponentText generateHelpCommand() {
        return new ChatComponentText(
                EnumChatFormatting.GOLD + "/fc" + EnumChatFormatting.GRAY + " <- Toggles showing flipper chat between on/active sniper only/off.\n" +
                        EnumChatFormatting.GOLD + "/fc toggle" + EnumChatFormatting.GRAY + " <- Places you in the Flipper Chat channel (all messages sent to flipper chat)." + "\n" +
                        EnumChatFormatting.GOLD + "/fc help" + EnumChatFormatting.GRAY + " <- Shows this message.\n" +
                        EnumChatFormatting.GOLD + "/fc ignored" + EnumChatFormatting.GRAY + " <- Shows you a list of all ignored users.\n" +
                        EnumChatFormatting.GOLD + "/fc ignore <user>" + EnumChatFormatting.GRAY + " <- Adds <user> to your ignore list.\n"
        );
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/flipperchat help for more information.";
    }

    @Override
    public void func_71515_b(ICommandSender icommandsender, String[] args) {
        if (args.length == 0) {
            ChatHelper.toggleChat();
            return;
        }

        // Keywords only count at the exact argument count, so "/fc help me" is not the help
        // keyword but the three-word message "help me".
        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("toggle")) {
                ChatHelper.toggleTalkInFlipperChat();
                return;
            } else if (args[0].equalsIgnoreCase("help")) {
                TFM.sendMessage(generateHelpCommand());
                return;
            } else if (args[0].equalsIgnoreCase("ignored")) {
                ChatHelper.showIgnoreList();
                return;
            }
        } else if (args.length == 2) {
            // Ignore takes exactly one user; "/fc ignore" alone and "/fc ignore a b" both fall
            // through and are sent as chat text.
            if (args[0].equalsIgnoreCase("ignore")) {
                ChatHelper.toggleUserInIgnoreList(args[1]);
                return;
            }
        }

        // send message
        ChatHelper.sendMessage(String.join(" ", args));
    }

    @Override
    public int func_82362_a() {
        return 0;
    }
}
