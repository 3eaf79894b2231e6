/*
 * Declares the mod's settings as annotated static fields and button methods, which Vigilance
 * collects, shows in its settings screen and saves to config/tfm/preferences.toml. Numeric text
 * settings keep two things: the raw string the screen edits, and a Double cache that is parsed
 * lazily. Getters fill that cache on first use, setters rewrite both the cache and the string and
 * force a save, and change listeners registered in the constructor keep the cache in step with
 * screen edits. Comma-separated blacklist strings become HashSets in the same lazy way. Percent
 * sliders store fractions from 0 to 1, while their getters and setters work in whole percents.
 */
package club.alverio.tfm.storage;

import club.alverio.tfm.TFM;
import club.alverio.tfm.helpers.NumberHelper;

import gg.essential.api.gui.EssentialGUI;
import gg.essential.universal.UDesktop;
import gg.essential.vigilance.Vigilant;
import gg.essential.vigilance.data.JVMAnnotationPropertyCollector;
import gg.essential.vigilance.data.Property;
import gg.essential.vigilance.data.PropertyType;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

/**
 * All settings are static, so every caller shares one set of values; an instance is needed only to
 * load, show and save them.
 */
public class TFMConfig extends Vigilant {
    /**
     * Sets the display order of the top-level categories for TFMConfigSorter; a category name not
     * listed here, such as "counter", gets index -1 and sorts before all of these.
     */
    public static final List<String> categoryOrder = Arrays.asList("Flipping", "Thresholds", "Advanced");

    /**
     * protectedText masks the typed key in the settings screen; the empty default means no key has
     * been entered yet.
     */
    @Property(
            type = PropertyType.TEXT,
            category = "Flipping",
            subcategory = "API",
            name = "API Key",
            description = "Enter the API key you received from the TFM bot",
            protectedText = true
    )
    public static String apiKey = "";

    @Property(
            type = PropertyType.BUTTON,
            category = "Flipping",
            subcategory = "API",
            name = "Discord",
            description = "Join our discord server!",
            placeholder = "Join"
    )
    public static void discord() {
        // Opens the server invite in the system browser when the button is pressed.
        UDesktop.browse(URI.create("https://discord.gg/INVITE_CODE"));
    }

    @Property(
            type = PropertyType.SWITCH,
            category = "Flipping",
            subcategory = "Others",
            name = "Enabled",
            description = "Enables TFM"
    )
    public static boolean enabled = true;

    @Property(
            type = PropertyType.SWITCH,
            category = "Flipping",
            subcategory = "Others",
            name = "Use Target",
            description = "Display target instead of lbin"
    )
    public static boolean useTarget = false;

    @Property(
            type = PropertyType.SWITCH,
            category = "Flipping",
            subcategory = "Others",
            name = "Only Match Selected",
            description = "Only check thresholds against your selected mode (lbin/target)"
    )
    public static boolean onlySelected = false;

    @Property(
            type = PropertyType.SWITCH,
            category = "Thresholds",
            subcategory = "Threshold",
            name = "Enable Tax",
            description = "Take auction tax into account"
    )
    public static boolean taxEnabled = true;

    @Property(
            type = PropertyType.TEXT,
            category = "Thresholds",
            subcategory = "Threshold",
            name = "Threshold",
            description = "The minimum profit from an auction, you can use (K, M, B) to format."
    )
    private static String thresholdString = "2000000";
    /**
     * Parsed cache of thresholdString; null means not parsed yet, and getThreshold, setThreshold
     * and thresholdConsumer all write it.
     */
    private static Double threshold = null;
    public static double getThreshold() {
        // Parses only on first use; later edits reach the cache through thresholdConsumer or
        // setThreshold, not through this branch.
        if (threshold == null) {
            try {
                threshold = NumberHelper.parseDouble(thresholdString);
            } catch (NumberFormatException e) {
                // Saved text that cannot be parsed falls back to 0 without changing
                // thresholdString.
                threshold = 0D;
            }
        }
        return threshold;
    }
    /**
     * Updates the cache and the displayed text together and then saves; the text is rebuilt from
     * the number, so its form may differ from what a user would have typed.
     */
    public static void setThreshold(double newThreshold) {
        threshold = newThreshold;
        thresholdString = NumberHelper.formatWithSuffix(newThreshold);
        TFM.forceSaveConfig();
    }


    @Property(
            type = PropertyType.PERCENT_SLIDER,
            category = "Thresholds",
            subcategory = "Threshold",
            name = "Threshold Percentage",
            description = "The minimum percentage of profit from an auction",
            maxF = 1F
    )
    private static float percentThreshold = .05F;
    /**
     * The slider stores a fraction from 0 to 1 (maxF = 1F), but callers get a whole percent: the
     * .05F default reads as 5.0.
     */
    public static double getPercentThreshold() {
        return percentThreshold * 100;
    }
    public static void setPercentThreshold(double newPercentThreshold) {
        // Inverse of getPercentThreshold, so 7.5 is stored as 0.075F; the cast applies before the
        // division, so the division is done in float.
        percentThreshold = (float)newPercentThreshold/100;
        TFM.forceSaveConfig();
    }

    @Property(
            type = PropertyType.TEXT,
            category = "Thresholds",
            subcategory = "Threshold",
            name = "Max Cost",
            description = "Set the max cost of an auction, (-1 is disabled)"
    )
    private static String maxCostString = "-1";
    /**
     * Parsed cache of maxCostString; a value of -1 turns the limit off.
     */
    private static Double maxCost = null;
    public static double getMaxCost() {
        if (maxCost == null) {
            try {
                maxCost = NumberHelper.parseDouble(maxCostString);
            } catch (NumberFormatException e) {
                // Saved text that cannot be parsed falls back to -1, the disabled value.
                maxCost = -1D;
            }
        }
        return maxCost;
    }
    public static void setMaxCost(double newMaxCost) {
        maxCost = newMaxCost;
        maxCostString = NumberHelper.formatWithSuffix(newMaxCost);
        TFM.forceSaveConfig();
    }

    @Property(
            type = PropertyType.TEXT,
            category = "Thresholds",
            subcategory = "Blacklist",
            name = "Flipper User Blacklist",
            hidden = true
    )
    private static String flipperChatUserBlacklistString = "";
    /**
     * Built lazily from the comma-separated string; callers receive this same set, so changes they
     * make show up in later getter calls but are not saved until the setter runs.
     */
    private static HashSet<String> flipperChatUserBlacklist = null;
    public static HashSet<String> getFlipperChatUserBlacklist() {
        // "".split(",") would yield one empty entry, so the length check gives an empty set
        // instead; for other text, String.split drops trailing empty pieces, but a leading or
        // doubled comma still leaves an empty entry.
        if (flipperChatUserBlacklist == null)
            if (flipperChatUserBlacklistString.length() != 0)
                flipperChatUserBlacklist = new HashSet<>(Arrays.asList(flipperChatUserBlacklistString.split(",")));
            else flipperChatUserBlacklist = new HashSet<>();
        return flipperChatUserBlacklist;
    }
    public static void setFlipperChatUserBlacklist(HashSet<String> newBlacklist) {
        // The passed set itself becomes the cache and is filtered in place, so the caller's set
        // also loses its empty entries.
        flipperChatUserBlacklist = newBlacklist;
        flipperChatUserBlacklist.removeIf(entry -> entry.length() == 0);
        flipperChatUserBlacklistString = StringUtils.join(flipperChatUserBlacklist, ",");
        TFM.forceSaveConfig();
    }

    @Property(
            type = PropertyType.PERCENT_SLIDER,
            category = "Thresholds",
            subcategory = "Blacklist",
            name = "Blacklist Bypass Percent",
            description = "The minimum percentage of profit from an auction for it to bypass your blacklist",
            maxF = 1F
    )
    private static float blacklistBypassPercentThreshold = .8F;
    /**
     * Uses the same fraction-to-percent conversion as getPercentThreshold, so the .8F default
     * reads as 80.0.
     */
    public static double getBlacklistBypassPercentThreshold() {
        return blacklistBypassPercentThreshold * 100;
    }
    @Property(
            type = PropertyType.NUMBER,
            category = "Thresholds",
            subcategory = "Blacklist",
            name = "Blacklist Bypass Volume",
            description = "The minimum volume per week of an auction for it to bypass your blacklist.",
            min = 0, max = 1000,
            increment = 1
    )
    public static int blacklistBypassVolume = 50;
    @Property(
            type = PropertyType.TEXT,
            category = "Thresholds",
            subcategory = "Blacklist",
            name = "Blacklist Bypass Profit",
            description = "The coins of profit from an auction for it to bypass your blacklist (-1 to disable)"
    )
    private static String blacklistBypassString = "-1";
    /**
     * Parsed cache of blacklistBypassString; after the first getter call, a -1 setting is held
     * here as Double.MAX_VALUE rather than -1.
     */
    private static Double blacklistBypassProfit = null;
    public static double getBlacklistBypassProfit() {
        if (blacklistBypassProfit == null) {
            try {
                blacklistBypassProfit = NumberHelper.parseDouble(blacklistBypassString);
            } catch (NumberFormatException e) {
                // Bad saved text is treated as -1, which the check below turns into the disabled
                // value.
                blacklistBypassProfit = -1D;
            }
        }

        // -1 disables the bypass, so no profit can reach it
        if (blacklistBypassProfit == -1D)
            blacklistBypassProfit = Double.MAX_VALUE;
        return blacklistBypassProfit;
    }

    /**
     * Stores the item blacklist as comma-separated text; being hidden, it stays out of the
     * settings screen and is changed in code through setItemBlacklist.
     */
    @Property(
            type = PropertyType.TEXT,
            category = "Flipping",
            subcategory = "Others",
            name = "Blacklist",
            description = "Add items to the blacklist separated with a comma",
            hidden = true
    )
    private static String blackListString = "";
    @Property(
            type = PropertyType.TEXT,
            category = "Thresholds",
            subcategory = "Blacklist",
            name = "User Blacklist",
            hidden = true
    )
    private static String userBlacklistString = "";
    @Property(
            type = PropertyType.TEXT,
            category = "Thresholds",
            subcategory = "Blacklist",
            name = "Enchant Blacklist",
            hidden = true
    )
    private static String enchantBlacklistString = "";
    /**
     * Parsed lazily from userBlacklistString, following the same empty-string and split rules as
     * getFlipperChatUserBlacklist.
     */
    private static HashSet<String> userBlacklist = null;
    public static HashSet<String> getUserBlacklist() {
        if (userBlacklist == null)
            if (userBlacklistString.length() != 0)
                userBlacklist = new HashSet<>(Arrays.asList(userBlacklistString.split(",")));
            else userBlacklist = new HashSet<>();
        return userBlacklist;
    }
    public static void setUserBlacklist(HashSet<String> newBlacklist) {
        userBlacklist = newBlacklist;
        userBlacklist.removeIf(entry -> entry.length() == 0);
        userBlacklistString = StringUtils.join(userBlacklist, ",");
        TFM.forceSaveConfig();
    }

    /**
     * Item blacklist cache parsed from blackListString; it is shared with callers in the same way
     * as the other blacklist sets.
     */
    private static HashSet<String> blacklist = null;
    public static HashSet<String> getItemBlacklist() {
        if (blacklist == null)
            if (blackListString.length() != 0)
                blacklist = new HashSet<>(Arrays.asList(blackListString.split(",")));
            else blacklist = new HashSet<>();
        return blacklist;
    }
    public static void setItemBlacklist(HashSet<String> newBlacklist) {
        blacklist = newBlacklist;
        // Unlike the other blacklist setters, this one keeps only entries containing "_+_" rather
        // than just dropping empty ones, so "A_+_B" is saved and "A" is discarded.
        blacklist.removeIf(entry -> !entry.contains("_+_"));
        blackListString = StringUtils.join(blacklist, ",");
        TFM.forceSaveConfig();
    }
    /**
     * Enchant blacklist cache; it follows the same lazy parse and in-place filtering as the user
     * blacklist.
     */
    private static HashSet<String> enchantBlacklist = null;
    public static HashSet<String> getEnchantBlacklist() {
        if (enchantBlacklist == null)
            if (enchantBlacklistString.length() != 0)
                enchantBlacklist = new HashSet<>(Arrays.asList(enchantBlacklistString.split(",")));
            else enchantBlacklist = new HashSet<>();
        return enchantBlacklist;
    }
    public static void setEnchantBlacklist(HashSet<String> newBlacklist) {
        enchantBlacklist = newBlacklist;
        enchantBlacklist.removeIf(entry -> entry.length() == 0);
        enchantBlacklistString = StringUtils.join(enchantBlacklist, ",");
        TFM.forceSaveConfig();
    }
    /**
     * These hidden counter settings sit in the "counter" category, which is absent from
     * categoryOrder, so the sorter places it ahead of the listed categories.
     */
    @Property(
            type = PropertyType.DECIMAL_SLIDER,
            category = "counter",
            name = "counterXMultiplier",
            hidden = true
    )
    public static float counterXMultiplier = 0;
    @Property(
            type = PropertyType.DECIMAL_SLIDER,
            category = "counter",
            name = "counterYMultiplier",
            hidden = true
    )
    public static float counterYMultiplier = 0;
    @Property(
            type = PropertyType.DECIMAL_SLIDER,
            category = "counter",
            name = "counterScale",
            hidden = true
    )
    public static float counterScale = 1;

    @Property(
            type = PropertyType.NUMBER,
            category = "Flipping",
            subcategory = "debug",
            name = "/tfm d count",
            description = "Number of auctions to show in /tfm d",
            min = 0, max = 30,
            increment = 1
    )
    public static int debugDealsCount = 10;

    @Property(
            type = PropertyType.SWITCH,
            category = "Flipping",
            subcategory = "GUI",
            name = "Enable Counter",
            description = "Enable the countdown until next flip"
    )
    public static boolean counterEnabled = true;

    @Property(
            type = PropertyType.BUTTON,
            category = "Flipping",
            subcategory = "GUI",
            name = "Move Counter",
            description = "Click the button to move the counter",
            placeholder = "Move"
    )
    public static void move() {
        // Closes whatever screen is open, including this settings screen, and raises
        // openGuiNextTick on the shared singleton instead of opening a screen here.
        EssentialGUI.displayScreen(null);
        SharedSingleton.getInstance().openGuiNextTick = true;
    }

    @Property(
            type = PropertyType.SWITCH,
            category = "Flipping",
            subcategory = "GUI",
            name = "TFM Auction GUI",
            description = "Enable TFM Auction GUI with profit information, centered buttons, and pinned item lore!"
    )
    private static boolean useTFMGui = true;
    /**
     * The switch field is private, so other code reads it only through this accessor.
     */
    public static boolean useTFMGui() {
        return useTFMGui;
    }


    @Property(
            type = PropertyType.SWITCH,
            category = "Flipping",
            subcategory = "Others",
            name = "Enable Sounds",
            description = "Enable sounds for flips"
    )
    public static boolean soundsEnabled = true;

    @Property(
            type = PropertyType.SWITCH,
            category = "Flipping",
            subcategory = "Others",
            name = "Use Clipboard",
            description = "Enable copying /viewauction command to keyboard"
    )
    public static boolean useClipboard = false;

    @Property(
            type = PropertyType.SWITCH,
            category = "Flipping",
            subcategory = "Others",
            name = "Enable Chat",
            description = "Enable Flipper Chat (lets you talk to other TFM users in game with /fc)"
    )
    public static boolean enableChat = true;

    @Property(
            type = PropertyType.SWITCH,
            category = "Flipping",
            subcategory = "Others",
            name = "Only Active Snipers in Chat",
            description = "Only shows people that are actively sniping in Flipper Chat"
    )
    public static boolean onlyActiveSnipers = false;

    @Property(
            type = PropertyType.SWITCH,
            category = "Flipping",
            subcategory = "Others",
            name = "Toggle Prefix",
            description = "Show a Prefix before TFM messages"
    )
    public static boolean prefix = true;

    @Property(
            type = PropertyType.SWITCH,
            category = "Flipping",
            subcategory = "Others",
            name = "Toggle Prefix Bold",
            description = "Makes the Prefix bold if Prefix is enabled"
    )
    public static boolean prefixBold = false;

    @Property(
            type = PropertyType.SWITCH,
            category = "Flipping",
            subcategory = "Others",
            name = "Enable COFL Chat Integration",
            description = "Enable COFL Chat integration to appear in TFM chat."
    )
    public static boolean enableCofl = true;

    @Property(
            type = PropertyType.SWITCH,
            category = "Advanced",
            subcategory = "Backend",
            name = "Enable fast auth",
            description = "Enables fast authentication. Could slow down flips, but also help if you are authenticated with no flips coming through."
    )
    public static boolean fastAuth = false;

    /**
     * saveFolder is a relative path resolved against the working directory; CONFIG_FILE stays null
     * until the first instance is constructed.
     */
    public static String saveFolder = "config/tfm/";
    public static final String fileName = "preferences.toml";
    public static File CONFIG_FILE = null;

    /**
     * Files.createDirectory creates only the last directory, so it throws when the parent folder
     * is missing; any IOException is printed and construction carries on.
     */
    private void checkFolderExists() {
        Path directory = Paths.get(saveFolder);
        if (!Files.exists(directory)) {
            try {
                Files.createDirectory(directory);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 for "", null for text that NumberHelper.parseDouble rejects, and the parsed number
     * otherwise; the listeners treat null as a rejected edit.
     */
    private Double parseEntry(String value) {
        if (value.equals("")) return 0D;

        try {
            return NumberHelper.parseDouble(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Empty input is accepted here as a threshold of 0, because parseEntry maps "" to 0.
     * Unparseable input keeps the cached threshold and rewrites the text back to it.
     */
    Consumer<String> thresholdConsumer = (value) -> {
        Double newThreshold;
        // Read before parsing so that a rejected edit has a value to restore.
        double oldThreshold = getThreshold();
        if ((newThreshold = parseEntry(value)) == null) {
            // The text is rewritten on a new thread after a 10 ms pause rather than inside the
            // listener; the cache keeps its old value because the method returns before assigning.
            new Thread(() -> {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                thresholdString = NumberHelper.formatWithSuffix(oldThreshold);
                TFM.forceSaveConfig();
            }).start();
            return;
        }
        // On success only the cached number is replaced here.
        threshold = newThreshold;
    };

    /**
     * Unlike the other text listeners, an empty entry here is rejected like unparseable text, so
     * the old max cost stays in effect and is written back.
     */
    Consumer<String> maxCostConsumer = (value) -> {
        Double newMaxCost;
        // Calling the getter first makes sure a parsed value exists to restore.
        double oldMaxCost = getMaxCost();

        try {
            newMaxCost = NumberHelper.parseDouble(value);
            maxCost = newMaxCost;
        } catch (NumberFormatException e) {
            maxCost = oldMaxCost;
            // As with the threshold, the old value is written back as text on a separate thread
            // after 10 ms, followed by a save.
            new Thread(() -> {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                TFMConfig.maxCostString = NumberHelper.formatWithSuffix(oldMaxCost);
                TFM.forceSaveConfig();
            }).start();
        }
    };

    /**
     * A value of -1 is stored as is. getBlacklistBypassProfit turns it into Double.MAX_VALUE on
     * its next call, so a rejected entry writes that back as -1.
     */
    Consumer<String> blacklistBypassProfitConsumer = (value) -> {
        Double newBlacklistBypassProfit;
        // Reading through the getter means a -1 setting comes back as Double.MAX_VALUE.
        double oldBlacklistBypassProfit = getBlacklistBypassProfit();
        if ((newBlacklistBypassProfit = parseEntry(value)) == null) {
            new Thread(() -> {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                blacklistBypassString = NumberHelper.formatWithSuffix(oldBlacklistBypassProfit == Double.MAX_VALUE ? -1 : oldBlacklistBypassProfit);
                TFM.forceSaveConfig();
            }).start();
            return;
        }
        // An empty entry arrives here as 0 from parseEntry, so it sets a bypass profit of 0
        // instead of disabling the bypass.
        blacklistBypassProfit = newBlacklistBypassProfit;
    };

    /**
     * Runs on a new thread after 10 ms, rounds the slider fraction to whole percents, and then
     * saves.
     */
    Consumer<Float> percentThresholdConsumer = (value) -> new Thread(() -> {
        try {
            Thread.sleep(10);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        // Math.round(value * 100) yields whole percents and the float division restores the
        // fraction, so 0.0537 becomes round(5.37) = 5 and then 0.05.
        percentThreshold = (float)Math.round(value * 100) /100;
        TFM.forceSaveConfig();
    }).start();

    public TFMConfig() {
        // Hands Vigilance the preferences file, the annotation-based property collector and
        // TFMConfigSorter for category order.
        super(new File(saveFolder + fileName), "TFM Configuration", new JVMAnnotationPropertyCollector(), new TFMConfigSorter());
        checkFolderExists();
        CONFIG_FILE = new File(saveFolder + fileName);
        // Loads the saved values before any listener is registered; the caches stay null until
        // their getters first parse the loaded text.
        initialize();
        try {
            // Fields are looked up by name string, so renaming one of these four makes
            // getDeclaredField throw; the exception is printed and any listeners after it in this
            // block are not registered.
            registerListener(this.getClass().getDeclaredField("thresholdString"), thresholdConsumer);
            registerListener(this.getClass().getDeclaredField("percentThreshold"), percentThresholdConsumer);
            registerListener(this.getClass().getDeclaredField("maxCostString"), maxCostConsumer);
            registerListener(this.getClass().getDeclaredField("blacklistBypassString"), blacklistBypassProfitConsumer);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
