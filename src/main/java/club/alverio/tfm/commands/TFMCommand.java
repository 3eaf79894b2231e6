/*
 * Handles the main tfm command. It toggles settings held as static fields on TFMConfig, opens
 * screens, forwards account queries to BackendInteraction, and sends debug requests to the
 * AuctionHouseFetcher given to the constructor. A single argument is matched by its lowercase
 * prefix in a fixed order, so longer prefixes are tested before the one-letter ones that share
 * their start. Two arguments accept only setkey, and any other count, including none, flips the
 * global enabled flag. After a one-argument command, setkey, or the enabled toggle,
 * TFM.forceSaveConfig persists the result.
 */
package club.alverio.tfm.commands;

import club.alverio.tfm.TFM;
import club.alverio.tfm.helpers.AuctionHouseFetcher;
import club.alverio.tfm.helpers.BackendInteraction;
import club.alverio.tfm.storage.SharedSingleton;
import club.alverio.tfm.storage.TFMConfig;

import gg.essential.api.EssentialAPI;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

public class TFMCommand extends CommandBase {
    /**
     * Used only by the debug subcommand; set once by the constructor.
     */
    AuctionHouseFetcher fetcher;

    public TFMCommand(AuctionHouseFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public String func_71517_b() {
        return "tfm";
    }

    private static ChatComponentText getHelpMessage() {
        String helpMessage =
                EnumChatFormatting.GOLD + "/tfm tax" + EnumChatFormatting.GRAY + " <-- Enables/Disables accounting for tax.\n" +
                EnumChatFormatting.GOLD + "/tfm move" + EnumChatFormatting.GRAY + " <-- Move the counter around.\n" +
                EnumChatFormatting.GOLD + "/tfm config" + EnumChatFormatting.GRAY + " <-- Open the new TFM Config menu.\n" +
                EnumChatFormatting.GOLD + "/tfm counter" + EnumChatFormatting.GRAY + " <-- Toggles the counter.\n" +
                EnumChatFormatting.GOLD + "/tfm sounds" + EnumChatFormatting.GRAY + " <-- Toggles sounds when a deal pops up.\n" +
                EnumChatFormatting.GOLD + "/tfm debug" + EnumChatFormatting.GRAY + " <-- Prints debug information to chat.\n" +
                EnumChatFormatting.GOLD + "/tfm setkey key-here" + EnumChatFormatting.GRAY + " <-- Set API key.\n" +
                EnumChatFormatting.GOLD + "/tfm addhour" + EnumChatFormatting.GRAY + " <-- Add an hour to TFM just like you would on discord.\n" +
                EnumChatFormatting.GOLD + "/tfm users" + EnumChatFormatting.GRAY + " <-- View who are the people who currently use TFM.\n" +
                EnumChatFormatting.GOLD + "/tfm price" + EnumChatFormatting.GRAY + " <-- Check the current price to use TFM.\n" +
                EnumChatFormatting.GOLD + "/tfm balance" + EnumChatFormatting.GRAY + " <-- Check your current balance in TFM.\n" +
                EnumChatFormatting.GOLD + "/tfm target" + EnumChatFormatting.GRAY + " <-- Toggles use of target instead of lbin for thresholds.\n" +
                EnumChatFormatting.GOLD + "/tfm" + EnumChatFormatting.GRAY + " <-- Enables/Disables deals being shown in chat.\n"
                ;
        return new ChatComponentText(helpMessage);
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/tfm help for more information";
    }

    @Override
    public void func_71515_b(ICommandSender icommandsender, String[] args) {
        // Branch order matters: "tar" is tested before "t", and "cl" and "con" before "c".
        // Otherwise "/tfm target" would toggle tax and "/tfm config" would toggle the counter. Any
        // word with a tested prefix matches, e.g. "/tfm tomato" toggles tax and "/tfm clear"
        // toggles clipboard mode.
        if (args.length == 1) {
            if (args[0].toLowerCase().startsWith("tar")) {
                // Each toggle reads the static flag, stores its negation, and reports the new
                // state, green for on and red for off.
                boolean newState = !TFMConfig.useTarget;
                TFMConfig.useTarget = newState;
                if (newState) {
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Using target instead of lbin!"));
                } else {
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Using lbin instead of target!"));
                }
            } else if (args[0].toLowerCase().startsWith("t")) {
                boolean newState = !TFMConfig.taxEnabled;
                TFMConfig.taxEnabled = newState;
                if (newState) {
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Enabled accounting for tax!"));
                } else {
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Disabled accounting for tax!"));
                }
            } else if (args[0].toLowerCase().startsWith("m")) {
                // Schedule the gui to open on the next tick.
                SharedSingleton.getInstance().openGuiNextTick = true;
            } else if (args[0].toLowerCase().startsWith("cl")) {
                boolean newState = !TFMConfig.useClipboard;
                TFMConfig.useClipboard = newState;
                if (newState) {
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Enabled clipboard mode!"));
                } else {
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Disabled clipboard mode!"));
                }
            } else if (args[0].toLowerCase().startsWith("con")) {
                // Opens the screen built by TFM.config.gui through the Essential API GUI helper.
                EssentialAPI.getGuiUtil().openScreen(TFM.config.gui());
            } else if (args[0].toLowerCase().startsWith("c")) {
                boolean newState = !TFMConfig.counterEnabled;
                TFMConfig.counterEnabled = newState;
                if (newState) {
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Enabled counter!"));
                } else {
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Disabled counter!"));
                }
            } else if (args[0].toLowerCase().startsWith("s")) { // Sounds
                boolean newState = !TFMConfig.soundsEnabled;
                TFMConfig.soundsEnabled = newState;
                if (newState) {
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Sounds enabled!"));
                } else {
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Sounds Disabled!"));
                }
            } else if (args[0].toLowerCase().startsWith("d")) { // Debug
                fetcher.showDebugInfo();
            } else if (args[0].toLowerCase().startsWith("u")) { // Users
                BackendInteraction.showOnlineUsers();
            } else if (args[0].toLowerCase().startsWith("p")) { // Price
                BackendInteraction.showCurrentPrice();
            } else if (args[0].toLowerCase().startsWith("b")) { // Balance
                BackendInteraction.showCurrentBalance();
            } else if (args[0].toLowerCase().startsWith("a")) { // Add hour
                BackendInteraction.addHour();
            } else {
                // An unmatched word, such as "/tfm help" ("h" is not a tested prefix), runs
                // AuctionHouseFetcher.waitForPlayer and then prints the help text.
                AuctionHouseFetcher.waitForPlayer();
                TFM.sendMessage(getHelpMessage());
            }
            // Runs after every single-argument branch, including read-only ones such as debug,
            // price or help, so the config is saved even when nothing changed.
            TFM.forceSaveConfig();
        } else if (args.length == 2) {
            // Setkey is compared exactly and case-sensitively, unlike the prefix matching above.
            // Storing a key also turns TFM on, whatever its previous state.
            if (args[0].equals("setkey")) {
                TFMConfig.apiKey = args[1];
                TFMConfig.enabled = true;
                TFM.forceSaveConfig();
                TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "API key set to " + TFMConfig.apiKey + "!"));
            } else {
                AuctionHouseFetcher.waitForPlayer();
                TFM.sendMessage(getHelpMessage());
            }
        } else {
            // Reached with zero arguments or with three or more, so "/tfm a b c" toggles the
            // enabled flag just like plain "/tfm".
            boolean newState = !TFMConfig.enabled;
            TFMConfig.enabled = newState;
            if (newState) {
                TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Enabled TFM!"));
            } else {
                TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Disabled TFM!"));
            }
            TFM.forceSaveConfig();
        }
    }

    @Override
    public int func_82362_a() {
        return 0;
    }
}
