/*
 * Parses the blacklist command's arguments and passes each request to the handler that
 * Blacklist.getFromType returns for the first argument. Before that lookup the first argument is
 * normalised: a trailing "s" is dropped, and a leading "remove" is swapped with the type. After
 * that, the argument count alone picks the handler call: one argument shows the list; two export,
 * show type help or add; three remove or import. A bad count raises WrongUsageException carrying
 * the text from func_71518_a, while an unknown type is reported in red chat instead.
 */
package club.alverio.tfm.commands;

import club.alverio.tfm.TFM;
import club.alverio.tfm.blacklist.Blacklist;
import club.alverio.tfm.models.blacklist.BlacklistHandlerInterface;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

public class BlacklistCommand extends CommandBase {
    @Override
    public String func_71517_b() {
        return "blacklist";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/blacklist help for more information";
    }

    /**
     * Built anew on each call, so the type list at the end reflects whatever Blacklist.getTypes
     * returns at that moment.
     */
    private static ChatComponentText getHelpMessage() {
        String helpMessage =
                EnumChatFormatting.GOLD + "/blacklist <type>" + EnumChatFormatting.GRAY + " <-- Shows your blacklist for <type>.\n" +
                EnumChatFormatting.GOLD + "/blacklist <type> help" + EnumChatFormatting.GRAY + " <-- Shows the type-specific help.\n" +
                EnumChatFormatting.GOLD + "/blacklist <type> <data>" + EnumChatFormatting.GRAY + " <-- Attempts to add <data> (eg an item ID) to your <type> blacklist.\n" +
                EnumChatFormatting.GOLD + "/blacklist <type> export" + EnumChatFormatting.GRAY + " <-- Exports your <type> blacklist.\n" +
                EnumChatFormatting.GOLD + "/blacklist <type> import <identifier>" + EnumChatFormatting.GRAY + " <-- Imports <identifier>'s blacklist.\n" +
                EnumChatFormatting.GREEN + "Available blacklist types: " + String.join(", ", Blacklist.getTypes());
        return new ChatComponentText(helpMessage);
    }

    @Override
    public void func_71515_b(ICommandSender icommandsender, String[] args) throws CommandException {
        // Rejected before any use of args[0] below, which would otherwise index past the end of an
        // empty array.
        if (args.length == 0) {
            throw new WrongUsageException(func_71518_a(icommandsender));
        }

        // Only the exact, case-sensitive single word reaches the general help; "help" followed by
        // more arguments is looked up as a blacklist type instead.
        if (args.length == 1 && args[0].equals("help")) {
            TFM.sendMessage(getHelpMessage());
            return;
        }

        if (args[0].endsWith("s")) {
            // Allow args[0] to be both singular and plural;
            args[0] = args[0].substring(0, (args[0].length() - 1));
        }

        // "remove <type> <data>" is rewritten in place to "<type> remove <data>", so the
        // three-argument branch below handles both word orders; the moved type loses its trailing
        // "s" too. Any other argument count after "remove" is rejected here, before a lookup of
        // "remove" as a type can happen.
        if (args[0].equalsIgnoreCase("remove")) {
            if (args.length != 3) {
                throw new WrongUsageException(func_71518_a(icommandsender));
            }
            args[0] = args[1].endsWith("s") ? args[1].substring(0, args[1].length() - 1) : args[1];
            args[1] = "remove";
        }

        // The lookup uses the trimmed name, e.g. "/blacklist items 123" looks up "item"; a null
        // result means no such type exists.
        BlacklistHandlerInterface handler = Blacklist.getFromType(args[0]);

        if (handler == null) {
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Invalid blacklist type: " + args[0] + ", valid blacklist types are: " + String.join(", ", Blacklist.getTypes())));
            return;
        }

        if (args.length == 1) {
            handler.showBlacklist();
        } else if (args.length == 2) {
            // Export and help are matched case-insensitively; any other second word is treated as
            // data, so a misspelt keyword such as "exprot" is passed to addToBlacklist.
            if (args[1].equalsIgnoreCase("export")) {
                handler.export();
            } else if (args[1].equalsIgnoreCase("help")) {
                TFM.sendMessage(new ChatComponentText(handler.getHelp()));
            } else {
                handler.addToBlacklist(args[1]);
            }
        } else if (args.length == 3) {
            // Reached both by "<type> remove <data>" and by the rewritten "remove <type> <data>"
            // form.
            if (args[1].equalsIgnoreCase("remove")) {
                handler.removeFromBlacklist(args[2]);
                return;
            } else if (args[1].equalsIgnoreCase("import")) {
                handler.importBlacklist(args[2]);
                return;
            }
            // Three arguments whose second word is neither remove nor import are a usage error, as
            // is any count above three.
            throw new WrongUsageException(func_71518_a(icommandsender));
        } else {
            throw new WrongUsageException(func_71518_a(icommandsender));
        }
    }

    @Override
    public int func_82362_a() {
        return 0;
    }
}
