/*
 * Takes one auction identifier and builds a "/viewauction <id>" command. Depending on
 * TFMConfig.useClipboard, it either copies that command to the system clipboard or passes it to
 * the client player. It then records reaction timing for the identifier. Any other argument count
 * makes it return silently.
 */
package club.alverio.tfm.commands;

import club.alverio.tfm.TFM;
import club.alverio.tfm.storage.SharedSingleton;
import club.alverio.tfm.storage.TFMConfig;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

public class ViewAuctionCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "internalviewauction";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return null;
    }

    @Override
    public void func_71515_b(ICommandSender icommandsender, String[] args) {

        if (args.length != 1) {
            return;
        }

        String command = "/viewauction " + args[0];

        // In clipboard mode the selection is both the contents and its own owner, and the player
        // is told in green that the copy happened.
        if (TFMConfig.useClipboard) {
            StringSelection selection = new StringSelection(command);
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(selection, selection);

            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN+"Copied to clipboard!"));
        } else {
            Minecraft.func_71410_x().field_71439_g.func_71165_d(command);
        }

        // Only identifiers with a recorded post time get an entry. reactTimes then maps the id to
        // a pair: the stored post time and System.nanoTime taken after the copy or send,
        // overwriting any earlier pair for the same id.
        if (SharedSingleton.getInstance().postTimes.containsKey(args[0])) {
            Long postTime = SharedSingleton.getInstance().postTimes.get(args[0]);
            SharedSingleton.getInstance().reactTimes.put(args[0], new Long[]{postTime, System.nanoTime()});
        }
    }

    @Override
    public int func_82362_a() {
        return 0;
    }
}
