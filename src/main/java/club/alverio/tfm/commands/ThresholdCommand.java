/*
 * Shows and sets the deal filters stored in TFMConfig. A plain number sets the coin threshold, a
 * number with a percent sign sets the percent threshold, and a first word starting with "m"
 * followed by a value sets the maximum cost. Values go through NumberHelper.parseDouble. A parse
 * failure prints an error and the help text, and leaves the config unchanged and unsaved. Each
 * successful change is saved with TFM.forceSaveConfig, and the threshold changes are echoed back
 * as the current settings.
 */
package club.alverio.tfm.commands;

import club.alverio.tfm.TFM;
import club.alverio.tfm.helpers.NumberHelper;
import club.alverio.tfm.storage.TFMConfig;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

public class ThresholdCommand extends CommandBase {
    @Override
    public String func_71517_b() {
        return "threshold";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/threshold [amount]";
    }

    /**
     * The maximum-cost line is added only when getMaxCost is not -1, the value the help text
     * describes as disabling the limit.
     */
    private static String getCurrentThresholdMessage() {
        String chatString =
                EnumChatFormatting.GOLD+"Threshold is set to " + NumberHelper.formatWithSuffix(TFMConfig.getThreshold()) + " coins, and " + TFMConfig.getPercentThreshold() + "% of BIN as profit!";
        if (TFMConfig.getMaxCost() != -1) {
            chatString += "\n"+EnumChatFormatting.GOLD+"The maximum cost an auction can be is: "+NumberHelper.formatWithSuffix(TFMConfig.getMaxCost())+" coins!";
        }
        return chatString;
    }

    private static ChatComponentText getHelpMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append(EnumChatFormatting.GOLD+"/threshold 500k").append(EnumChatFormatting.GRAY).append(" <-- Only auctions 500k cheaper than LBin will show.\n");
        sb.append(EnumChatFormatting.GOLD+"/threshold 5%").append(EnumChatFormatting.GRAY).append(" <-- Only auctions with a profit of 5% the price of LBin or more will show.\n");
        sb.append(EnumChatFormatting.GOLD+"/threshold max 100m").append(EnumChatFormatting.GRAY).append(" <-- Only auctions cheaper than 100m will show. (set to -1 to disable)\n");
        return new ChatComponentText(sb.toString());
    }

    /**
     * The parsed value goes straight to setMaxCost with no range check here. The confirmation
     * reads back getMaxCost rather than echoing the parsed number, so it shows whatever the setter
     * stored.
     */
    private void setNewMaximum(ICommandSender sender, String arg1) {
        double value;
        try {
            value = NumberHelper.parseDouble(arg1);
        } catch (NumberFormatException e) {
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED+"I couldn't decipher "+arg1+" as a valid number!"));
            TFM.sendMessage(getHelpMessage());
            return;
        }
        TFMConfig.setMaxCost(value);
        TFM.forceSaveConfig();
        TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN+"Set the maximum cost of a flip to: "+NumberHelper.formatWithSuffix(TFMConfig.getMaxCost())));
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) throws CommandException {
        if (args.length == 0) {
            String message = getCurrentThresholdMessage();
            TFM.sendMessage(new ChatComponentText(message));
            return;
        }
        // Any call with two or more arguments whose first word starts with "m" (e.g. "max", "m")
        // sets the maximum from args[1]; arguments after that are ignored.
        if (args.length > 1) {
            if (!args[0].toLowerCase().startsWith("m")) {
                TFM.sendMessage(new ChatComponentText("Too many arguments!"));
                throw new WrongUsageException(func_71518_a(sender));
            }
            setNewMaximum(sender, args[1]);
            return;
        }

        // Every "%" is stripped wherever it appears, so "5%" and "%5" both set the percent
        // threshold from "5". Without a "%", a value such as "500k" is passed unchanged to
        // parseDouble as the coin threshold.
        boolean percent = args[0].contains("%");
        String stringValue = args[0].replace("%", "");
        double value;
        try {
            value = NumberHelper.parseDouble(stringValue);
        } catch (NumberFormatException e) {
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED+"I couldn't decipher "+stringValue+" as a valid number!"));
            TFM.sendMessage(getHelpMessage());
            return;
        }

        if (percent) {
            TFMConfig.setPercentThreshold(value);
        } else {
            TFMConfig.setThreshold(value);
        }

        // Both thresholds are re-read from TFMConfig for the reply, so it shows the values as
        // stored by the setters.
        String message = getCurrentThresholdMessage();
        TFM.sendMessage(new ChatComponentText(message));
        TFM.forceSaveConfig();
    }

    @Override
    public int func_82362_a() {
        return 0;
    }
}
