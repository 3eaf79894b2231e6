/*
 * Filters incoming auctions for profitable deals, announces each one that passes in chat with a
 * clickable link, and draws an on-screen countdown to the next expected auction refresh.
 * handleAuction checks every auction against the config: the enabled flag, the max cost, profit
 * thresholds on target or lowest bin, and the blacklist. It records why each auction was rejected
 * or accepted in a bounded list that showDebugInfo prints. markAhDone sets the refresh time the
 * overlay counts down to, and pending bed auctions in nextBedTimes override that countdown in red.
 * Fields are touched from several threads, with two locks guarding the auth timestamp and the
 * reason list.
 */
package club.alverio.tfm.helpers;

import club.alverio.tfm.TFM;
import club.alverio.tfm.blacklist.Blacklist;
import club.alverio.tfm.models.AuctionData;
import club.alverio.tfm.models.LastAuctionReason;
import club.alverio.tfm.models.Reason;
import club.alverio.tfm.models.blacklist.BlacklistHandlerInterface;
import club.alverio.tfm.models.messages.Public;
import club.alverio.tfm.storage.SharedSingleton;
import club.alverio.tfm.storage.TFMConfig;

import com.mojang.realmsclient.util.Pair;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL11;

public class AuctionHouseFetcher {
    private static final Logger logger = LogManager.getLogger(AuctionHouseFetcher.class);
    /**
     * Backend base URL, read from the tfm.api system property with the shown default as fallback.
     */
    public static String API_URL = System.getProperty("tfm.api", "https://api.auctions.example");

    /**
     * Uuids already handled; the set is concurrent, so when two threads call handleAuction with
     * the same uuid, add() lets exactly one of them proceed.
     */
    Set<String> knownAuctions = ConcurrentHashMap.newKeySet();

    /**
     * Local time at which the last refresh message was accepted by markAhDone; it stays 0 until
     * the first one arrives.
     */
    long lastDoneTime = 0;
    long nextUpdateTime = 0;
    /**
     * Server-reported last update value, stored as given by the refresh message.
     */
    long lastRefreshTime = 0;
    /**
     * Local receive time minus the server's send time, so any clock skew between the machines is
     * counted as latency.
     */
    long latencyFromServer = 0;

    /**
     * Expiry times of announced bed auctions; the overlay drops past ones each frame and counts
     * down to the earliest remaining one.
     */
    ConcurrentLinkedDeque<Long> nextBedTimes = new ConcurrentLinkedDeque<>();

    /**
     * Time of the last auth reply that was acted on, read and written only under
     * lastAuthResponseLock.
     */
    long lastAuthResponse = 0;
    private final Lock lastAuthResponseLock = new ReentrantLock();
    /**
     * When true, the overlay shows UPDATE instead of a countdown.
     */
    private boolean update = false;

    public boolean authorised = false;
    public ArrayList<Thread> threads = new ArrayList<>();
    /**
     * Holds the most recently constructed fetcher.
     */
    public static AuctionHouseFetcher instance = null;

    private final Lock lastAuctionReasonsLock = new ReentrantLock();
    /**
     * Recent accept or reject reasons, oldest first, trimmed to TFMConfig.debugDealsCount and
     * guarded by lastAuctionReasonsLock.
     */
    private final LinkedList<LastAuctionReason> lastAuctionReasons = new LinkedList<>();

    public AuctionHouseFetcher() {
        // Starts the version check on a background thread, so the constructor returns without
        // waiting for the backend.
        checkVersion();
        instance = this;
    }

    /**
     * Only ever sets update to true; the thread started in showDebugInfo is the one that can clear
     * it again.
     */
    public void checkVersion() {
        new Thread(() -> {
            if (!BackendInteraction.checkValidVersion()) {
                update = true;
            }
        }).start();
    }

    /**
     * Blocks the calling thread, polling every 100 ms, until both the client and its player exist;
     * an interrupt returns early with the player possibly still null.
     */
    public static void waitForPlayer() {
        while (Minecraft.func_71410_x() == null || Minecraft.func_71410_x().field_71439_g == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Every reason except SUCCESS clears authorised and prints a red chat message. Replies are
     * rate-limited: handled at t=0, a reply at t=15 s is dropped, and one at t=25 s is handled.
     * skipDelay bypasses the check but still resets the 20 s window.
     */
    public void handleAuthorisedMessage(Public.AuthReason reason, boolean skipDelay) {
        lastAuthResponseLock.lock();
        try {
            if ((System.currentTimeMillis() - lastAuthResponse) < 20_000 && !skipDelay) {
                return;
            }
            lastAuthResponse = System.currentTimeMillis();
            switch (reason) {
                case EXPIRED:
                    authorised = false;
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Your API key has expired. Please do /tfm add_hour in-game (or &add_hour in the discord server) to re-activate your key. (disable this message by doing /tfm)"));
                    break;
                case INVALID_UUID:
                    authorised = false;
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Your uuid does not match your API key. Please do &change_user in the discord server. (disable this message by doing /tfm)"));
                    break;
                case INVALID_FORMAT:
                    authorised = false;
                    // An empty key gets an extra hint first, so two messages are printed: the hint
                    // and the generic format error.
                    if (TFMConfig.apiKey.length() == 0) {
                        TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "You haven't entered your TFM API key yet. Please enter a valid API key from &api in the discord server. (disable this message by doing /tfm)"));
                    }
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Your API key is formatted wrong."));
                    break;
                case INVALID_KEY:
                    authorised = false;
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Your API key is invalid. Please enter a valid API key from &api in the discord server. (disable this message by doing /tfm)"));
                    break;
                case SUCCESS:
                    authorised = true;
                    // Deals are re-enabled and saved only if no refresh was marked in the last
                    // 600,000 ms; because lastDoneTime starts at 0, the first success after launch
                    // always enables them.
                    if (System.currentTimeMillis() - lastDoneTime > 10 * 60_000) {
                        TFMConfig.enabled = true;
                        TFM.forceSaveConfig();
                    }
                    break;
            }
        } finally {
            lastAuthResponseLock.unlock();
        }
    }

    public void markAhDone(Public.AHResetMessage message) {
        // A message whose predicted next update lands up to 20 s after the current prediction is
        // treated as a repeat of the same refresh and ignored. With nextUpdateTime 100,000: a new
        // prediction of 110,000 is ignored, 130,000 is accepted, and 90,000 is accepted because it
        // is earlier.
        if (System.currentTimeMillis() + message.getNextUpdatedEstimation() > nextUpdateTime && System.currentTimeMillis() + message.getNextUpdatedEstimation() - nextUpdateTime < 20_000) {
            return;
        }
        lastDoneTime = System.currentTimeMillis();
        latencyFromServer = lastDoneTime - message.getSystemTime();
        lastRefreshTime = message.getLastUpdated();
        // The prediction is based on the local clock, so the overlay countdown does not depend on
        // server time.
        nextUpdateTime = lastDoneTime + message.getNextUpdatedEstimation();
    }

    public static String getUUID() {
        // Retries every 100 ms with no limit until a UUID is obtained, showing the error once. An
        // interrupt returns null.
        for (boolean shown = false; ; shown = true) {
            waitForPlayer();
            try {
                // Dashes are stripped, so the returned uuid is one unbroken string.
                return EntityPlayer.func_146094_a(Minecraft.func_71410_x().field_71439_g.func_146103_bH()).toString().replaceAll("-", "");
            } catch (NullPointerException e) {
                if (!shown) {
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "Your UUID is invalid. TFM will not work unless you restart your game (maybe you logged in somewhere else?)"));
                    e.printStackTrace();
                    System.out.println("^^^ TFM Error: No UUID for user.");
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
        }
    }

    /**
     * Sends a header message, one clickable line per stored reason, then a config summary, and
     * finally starts a version check that can set or clear the update flag.
     */
    public void showDebugInfo() {
        waitForPlayer();
        StringBuilder debugString = new StringBuilder();
        debugString.append(EnumChatFormatting.GRAY).append("TFM Version: ").append(EnumChatFormatting.GOLD).append(TFM.VERSION).append("\n");
        debugString.append(EnumChatFormatting.GRAY).append("Authorised with backend: ");
        if (authorised) {
            debugString.append(EnumChatFormatting.GREEN).append("yes.\n");
        } else {
            debugString.append(EnumChatFormatting.RED).append("no.\n");
        }
        debugString.append(EnumChatFormatting.GRAY).append("Estimated server latency: ").append(EnumChatFormatting.YELLOW).append(latencyFromServer).append(EnumChatFormatting.GRAY).append("ms\n");
        debugString.append(EnumChatFormatting.GRAY).append("Using target instead of lbin: ");
        if (TFMConfig.useTarget) {
            debugString.append(EnumChatFormatting.GOLD).append("yes.\n");
        } else {
            debugString.append(EnumChatFormatting.GOLD).append("no.\n");
        }
        debugString.append(EnumChatFormatting.GRAY).append("Last AH refresh time: ");
        // With lastDoneTime still 0, this shows the full time since the epoch in seconds; any
        // value of 120 or more is coloured red.
        int secondsSinceLastRefresh = (int) ((System.currentTimeMillis() - lastDoneTime) / 1000);
        if (secondsSinceLastRefresh < 120) {
            debugString.append(EnumChatFormatting.GREEN).append(secondsSinceLastRefresh).append(" seconds ago.\n");
        } else {
            debugString.append(EnumChatFormatting.RED).append(secondsSinceLastRefresh).append(" seconds ago.\n");
        }

        debugString.append(EnumChatFormatting.GRAY).append("Last Auction Reasons: \n");
        // The header is sent on its own so that each reason line can follow as a separate
        // component with its own click style.
        TFM.sendMessage(new ChatComponentText(debugString.toString()));
        debugString = new StringBuilder();

        // The lock stays held while the lines are sent, so storeReasonString cannot change the
        // list during iteration.
        lastAuctionReasonsLock.lock();
        try {
            if (lastAuctionReasons.size() == 0) {
                debugString.append(EnumChatFormatting.RED).append("no last auctions found.\n");
            } else {
                for (LastAuctionReason lastAuctionReason : lastAuctionReasons) {
                    int secondsSinceAuction = (int) ((System.currentTimeMillis() - lastAuctionReason.timeCreated) / 1000);
                    String auctionLine = EnumChatFormatting.DARK_GRAY +
                                    "" + secondsSinceAuction + "s ago: " +
                                    EnumChatFormatting.GRAY +
                                    lastAuctionReason.reasonString;
                    // Clicking a reason line runs /internalviewauction with that auction's uuid.
                    ChatStyle style = new ChatStyle().func_150241_a(
                            new ClickEvent(
                                    ClickEvent.Action.RUN_COMMAND,
                                    "/internalviewauction " + lastAuctionReason.auctionUuid
                            ));
                    ChatComponentText auctionText = new ChatComponentText(auctionLine);
                    auctionText.func_150255_a(style);
                    TFM.sendMessage(auctionText);
                }
            }
        } finally {
            lastAuctionReasonsLock.unlock();
        }

        debugString.append(EnumChatFormatting.GRAY).append("Max auction cost: ");
        // A max cost of -1 means no limit, matching the check in handleAuction, and is shown in
        // green.
        if (TFMConfig.getMaxCost() == -1) {
            debugString.append(EnumChatFormatting.GREEN);
        } else {
            debugString.append(EnumChatFormatting.GOLD);
        }
        debugString.append(TFMConfig.getMaxCost()).append(" coins.\n");
        debugString.append(EnumChatFormatting.GRAY).append("Deals Enabled: ");
        if (TFMConfig.enabled) {
            debugString.append(EnumChatFormatting.GREEN).append("yes.\n");
        } else {
            debugString.append(EnumChatFormatting.RED).append("no.\n");
        }
        TFM.sendMessage(new ChatComponentText(debugString.toString()));

        new Thread(() -> {
            // Unlike checkVersion, this assigns the result directly, so a later valid check clears
            // a previous update flag.
            update = !BackendInteraction.checkValidVersion();
            if (update) {
                TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED.toString() + EnumChatFormatting.BOLD + "TFM: Update Detected! Please download it from the discord."));
            }
        }).start();
    }

    public int getCounterX() {
        ScaledResolution resolution = new ScaledResolution(Minecraft.func_71410_x());
        // The position is multiplier × scaled width ÷ counterScale. The division is needed because
        // drawing is scaled afterwards: multiplier 0.125, width 480 and scale 2 give 30, which
        // lands at 60, one eighth of the width.
        return Math.round(TFMConfig.counterXMultiplier * resolution.func_78326_a() / TFMConfig.counterScale);
    }

    public int getCounterY() {
        ScaledResolution resolution = new ScaledResolution(Minecraft.func_71410_x());
        return Math.round(TFMConfig.counterYMultiplier * resolution.func_78328_b() / TFMConfig.counterScale);
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Draws once per frame, only after the TEXT overlay element, and never on a cancelled
        // event.
        if (event.isCanceled() || event.type != RenderGameOverlayEvent.ElementType.TEXT) {
            return;
        }

        if (!TFMConfig.counterEnabled) {
            return;
        }

        long now = System.currentTimeMillis();

        // Drops bed times that have already passed, so an expired bed stops overriding the refresh
        // countdown.
        nextBedTimes.removeIf((bedTime) -> bedTime < System.currentTimeMillis());

        final Minecraft minecraft = Minecraft.func_71410_x();
        final ScaledResolution scaled = new ScaledResolution(minecraft);

        int width = scaled.func_78326_a();
        int height = scaled.func_78328_b();
        int x = getCounterX();
        // A position of 0 is treated as unset: it falls back to one eighth of the width and half
        // the height, and the default multipliers are written into the config.
        if (x == 0) {
            x = width / 8;
            TFMConfig.counterXMultiplier = 0.125f;
        }
        int y = getCounterY();
        if (y == 0) {
            y = height / 2;
            TFMConfig.counterYMultiplier = 0.5f;
        }
        // ARGB colour, opaque green for the refresh countdown; it becomes opaque red when a bed
        // auction is pending.
        int colour = 0xff32ff32;

        // Seconds until the predicted refresh, e.g. 4,300 ms left gives 4.3; once it is negative
        // the text reads "now".
        double refreshDelta = (nextUpdateTime - now) / 1000.0;

        if (!nextBedTimes.isEmpty()) {
            // The earliest pending bed time takes priority over the refresh countdown.
            long earliestBed = nextBedTimes.stream().min(Long::compare).get();
            refreshDelta = (earliestBed - now) / 1000.0;
            colour = 0xffff3232;
        }


        String textString;
        if (refreshDelta < 0) {
            textString = "now";
        } else {
            textString = String.format("%.1f", refreshDelta);
        }

        // A pending update overrides both countdowns.
        if (update) textString = "UPDATE";

        // The scale is pushed and popped so it does not leak into other overlay rendering this
        // frame.
        GL11.glPushMatrix();
        GL11.glScalef(TFMConfig.counterScale, TFMConfig.counterScale, TFMConfig.counterScale);
        Minecraft.func_71410_x().field_71466_p.func_78276_b(textString, x, y, colour);
        GL11.glPopMatrix();
    }

    /**
     * Appends the newest reason and evicts from the front, so with a count of 3 a fourth entry
     * removes the oldest one.
     */
    private void storeReasonString(String reasonString, String auctionUuid) {
        lastAuctionReasonsLock.lock();
        try {
            lastAuctionReasons.add(
                    new LastAuctionReason(System.currentTimeMillis(), reasonString, auctionUuid)
            );
            while (lastAuctionReasons.size() > TFMConfig.debugDealsCount) {
                lastAuctionReasons.removeFirst();
            }
        } finally {
            lastAuctionReasonsLock.unlock();
        }
    }

    /**
     * values[0] is the display name and values[1] the uuid, so at least two are required; later
     * entries depend on the reason.
     */
    private void storeReasonData(Reason reasonCode, String... values) {
        String reasonString = "";
        String auctionName = values[0];
        String auctionUuid = values[1];

        // Blacklist reasons take their text from Blacklist; reason codes matched in neither place
        // store an empty string.
        if (reasonCode.isBlacklistReason()) {
            reasonString = Blacklist.getReasonString(reasonCode, values);
        }

        switch (reasonCode) {
            case TFM_DISABLED:
                reasonString = auctionName + EnumChatFormatting.RED + " -- /tfm disabled.";
                break;
            case DUPLICATE_AUCTION_ID:
                reasonString = auctionName + EnumChatFormatting.RED + " -- duplicate auction ID.";
                break;
            case MORE_THAN_LOW_BIN:
                // values[2] holds profit already formatted by the caller, for example via
                // storeReason.
                String profit = values[2];
                reasonString = auctionName + EnumChatFormatting.RED + " -- costs more than low bin (with tax accounted for). " + profit + " coins of profit.";
                break;
            case LESS_PROFIT_THAN_THRESHOLD:
                profit = values[2];
                reasonString = auctionName + EnumChatFormatting.RED + " -- didn't meet threshold. " + profit + " coins of profit.";
                break;
            case LESS_PROFIT_THAN_SECONDARY:
                profit = values[2];
                reasonString = auctionName + EnumChatFormatting.RED + " -- didn't meet SECONDARY threshold. " + profit + " coins of profit.";
                break;
            // Expects five values (name, uuid, profit, percent and volume), which the final call
            // in handleAuction supplies.
            case BYPASSED_BLACKLIST:
                profit = values[2];
                String percentProfit = values[3];
                String volume = values[4];
                reasonString = auctionName + EnumChatFormatting.GREEN + " -- bypassed blacklist! " + profit + " coins of profit, " + percentProfit + "% profit, volume: " + volume + " per week.";
                break;
            case MORE_THAN_THRESHOLD_MAX:
                String cost = values[2];
                reasonString = auctionName + EnumChatFormatting.RED + " -- more expensive than max threshold. (" + cost + " coins)";
                break;
            case SUCCESS:
                profit = values[2];
                reasonString = auctionName + EnumChatFormatting.GREEN + " -- allowed through! " + profit + " coins of profit.";
                break;
        }

        storeReasonString(reasonString, auctionUuid);
    }

    /**
     * Formats the number with the default locale's grouping and passes it as values[2].
     */
    private void storeReason(Reason reasonCode, String auctionName, int profitInfo, String auctionUuid) {
        String formattedNumber = NumberFormat.getNumberInstance().format(profitInfo);
        storeReasonData(reasonCode,  auctionName, auctionUuid, formattedNumber);
    }


    /**
     * Runs checks in order: dedupe, enabled, max cost, tax-adjusted lowest bin, profit thresholds,
     * then blacklist. Each rejection records a reason and returns; duplicate uuids return without
     * recording anything. A bed auction blocks the calling thread until its sleep time has passed.
     */
    public void handleAuction(AuctionData auction) {
        logger.info("TFM: Auction received: {}", auction);
        Reason passReason = Reason.SUCCESS;

        // A "*" prefix marks round-robin auctions in chat and in stored reasons.
        String roundRobinPrefix = auction.isRoundRobin ? "*" : "";

        // The ultimate enchant flag is set before dedupe, so it runs even for auctions that are
        // dropped as duplicates.
        if (Blacklist.enchantBlacklistHandler.isBlacklisted(auction)) {
            auction.setUltimateBlacklisted();
        }
        String uuid = auction.getUUID();
        // Auction uuids are only ever added to this set in this class, so each uuid is processed
        // at most once per instance, even when copies from several servers arrive together.
        if (!knownAuctions.add(uuid)) {
            return;
        }
        String auctionColouredName = auction.getColouredName();

        // The uuid is already recorded as known, so an auction seen while disabled is not
        // reconsidered after re-enabling.
        if (!TFMConfig.enabled) {
            storeReasonData(Reason.TFM_DISABLED, auctionColouredName, uuid);
            return;
        }

        int lowBin = auction.getLowBin();
        int price = auction.getPrice();
        int targetPrice = auction.getTarget();
        int volume = auction.getVolume();

        if (TFMConfig.getMaxCost() != -1 && price > TFMConfig.getMaxCost()) {
            storeReason(Reason.MORE_THAN_THRESHOLD_MAX, roundRobinPrefix + auctionColouredName, price, uuid);
            return;
        }

        String ultimateEnchantText = auction.getUltimateEnchantText();

        String priceShownString = "";

        // With onlySelected, only the chosen price (target or lowest bin) is shown; otherwise the
        // target is shown with the lowest bin in parentheses.
        if (TFMConfig.onlySelected) {
            if (lowBin < 0) {
                // A negative lowBin is shown in red when lbin is shown, and its sign is flipped
                // here, before any profit maths uses it.
                lowBin = -lowBin;
                // Red marks the negative lowest bin only when the lowest bin is the price being
                // displayed.
                if (!TFMConfig.useTarget) priceShownString = EnumChatFormatting.RED.toString();
            }
            priceShownString += NumberHelper.formatWithSuffix(TFMConfig.useTarget ? targetPrice : lowBin);
        } else {
            if (lowBin < 0) {
                // Same sign flip as above; the red then colours the whole target and lowest-bin
                // text.
                lowBin = -lowBin;
                priceShownString = EnumChatFormatting.RED.toString();
            }
            priceShownString += NumberHelper.formatWithSuffix(targetPrice);
            priceShownString += " (" + NumberHelper.formatWithSuffix(lowBin) + ")";
        }

        // Target profit deducts 1% of target: target 1,000,000 and price 800,000 give 1,000,000 −
        // 800,000 − 10,000 = 190,000.
        int targetProfit = targetPrice - price - (int) (targetPrice * 0.01);

        double tax = 0;
        int binProfit = lowBin - price;

        // lbin profit, with 2% tax on sales above 1m
        if (lowBin > 1_000_000) {
            tax = lowBin * 0.02;
        }
        // The tax is deducted only when taxEnabled is set, and only then does a negative result
        // reject the auction. Lowest bin 2,000,000 and price 1,970,000 give 30,000 − 40,000 =
        // −10,000, which is rejected.
        if (TFMConfig.taxEnabled) {
            binProfit = (int) (binProfit - tax);
            if (binProfit < 0) {
                storeReason(Reason.MORE_THAN_LOW_BIN, roundRobinPrefix + auctionColouredName, binProfit, uuid);
                return;
            }
        }

        // The selected metric (target if useTarget, else lowest bin) is checked first, and the
        // other one only when onlySelected is off.
        int expectedProfit = binProfit;
        int expectedPrice = lowBin;
        int unselectedProfit = targetProfit;
        int unselectedPrice = targetPrice;

        if (TFMConfig.useTarget) {
            expectedProfit = targetProfit;
            expectedPrice = targetPrice;
            unselectedProfit = binProfit;
            unselectedPrice = lowBin;
        }
        double threshold = TFMConfig.getThreshold();
        double percentThreshold = TFMConfig.getPercentThreshold() / 100.0;

        // Profit must meet both the absolute threshold and the percentage of the price. With
        // threshold 100,000 and 5%, a 1,000,000 price needs at least 100,000, since 50,000 is the
        // smaller requirement.
        if (expectedProfit < threshold || expectedProfit < expectedPrice * percentThreshold) {
            storeReason(Reason.LESS_PROFIT_THAN_THRESHOLD, roundRobinPrefix + auctionColouredName, expectedProfit, uuid);
            return;
        }

        if (!TFMConfig.onlySelected && (unselectedProfit < threshold || unselectedProfit < unselectedPrice * percentThreshold)) {
            storeReason(Reason.LESS_PROFIT_THAN_SECONDARY, roundRobinPrefix + auctionColouredName, unselectedProfit, uuid);
            return;
        }

        // The chat hover's Expected Profit is raw target minus price, without the 1% deduction.
        float profit = targetPrice - price;

        // Percentage relative to the selected price: 190,000 over 1,000,000 gives 19.
        float profitPercent = ((float) expectedProfit / (float) expectedPrice) * 100f;

        EnumChatFormatting priceColour = EnumChatFormatting.WHITE;

        String soundString = "random.orb";
        //make it more noticeable
        if (profitPercent > 80) {
            priceColour = EnumChatFormatting.GREEN;
            soundString = "mob.wither.spawn";

        } else if (profitPercent > 40) {
            priceColour = EnumChatFormatting.AQUA;
            soundString = "mob.villager.yes";
        }

        // A blacklisted auction is rejected unless its handler allows a bypass and it beats the
        // bypass percent or profit and also exceeds the bypass volume.
        BlacklistHandlerInterface blacklisted = Blacklist.isBlacklisted(auction);
        if (blacklisted != null) {
            if (blacklisted.canBypassBlacklist()) {
                if (
                    (profitPercent > TFMConfig.getBlacklistBypassPercentThreshold() || expectedProfit > TFMConfig.getBlacklistBypassProfit()) &&
                    volume > TFMConfig.blacklistBypassVolume
                ) {
                    passReason = Reason.BYPASSED_BLACKLIST;
                }
            }
            if (!passReason.isBypassBlacklistReason()) {
                // The rejection values are name and uuid followed by the handler's own reason
                // strings, stored under the handler's reason code.
                String[] reasons = blacklisted.generateBlacklistStringReasons(auction, expectedProfit);
                String[] values = new String[reasons.length + 2];
                values[0] = roundRobinPrefix + auctionColouredName;
                values[1] = uuid;
                System.arraycopy(reasons, 0, values, 2, reasons.length);
                storeReasonData(blacklisted.blacklistReason(), values);
                return;
            }
        }

        // Records the bed's expiry for the overlay, then blocks this thread for the sleep time
        // before announcing; an interrupt cuts the wait short and the auction is still announced.
        if (auction.isBed()) {
            try {
                System.out.println("Sleeping for " + auction.getBedSleepTime() + " milliseconds for bedww!");
                nextBedTimes.add(auction.getBedTime());
                Thread.sleep(auction.getBedSleepTime());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The auction and its uuid-profit pair are only passed on to the shared singleton after
        // every filter has passed.
        SharedSingleton.getInstance().addAuction(auction);
        SharedSingleton.getInstance().addRecentAuction(Pair.of(uuid, expectedProfit));

        // UK locale gives comma grouping in the hover text, e.g. 1234567 becomes 1,234,567.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.UK);

        String chatName = auctionColouredName;
        // Names over 24 characters are cut to 21 plus "...", which is again 24; formatting codes
        // count towards the length.
        if (chatName.length() > 24) {
            chatName = chatName.substring(0, 21) + "...";
        }

        ChatComponentText fullText = new ChatComponentText(
                EnumChatFormatting.YELLOW + "----------------\n" +
                        auctionColouredName + "\n" +
                        EnumChatFormatting.GOLD + "PRICE: " + nf.format(price) + "\n" +
                        EnumChatFormatting.GOLD + "(target: " + nf.format(targetPrice) + ")\n" +
                        EnumChatFormatting.GOLD + "lbin: " + nf.format(lowBin) + "\n" +
                        EnumChatFormatting.GOLD + "Expected Profit: " + nf.format(profit) + "\n" +
                        EnumChatFormatting.GOLD + "LBin Profit: " + nf.format(binProfit) + "\n" +
                        EnumChatFormatting.GOLD + "Volume: " + volume + "\n" +
                        EnumChatFormatting.GOLD + "Was Round Robin: " + auction.isRoundRobin + "\n" +
                        EnumChatFormatting.YELLOW + "----------------");

        // Clicking runs the view command for this uuid, and hovering shows the full price
        // breakdown.
        ChatStyle style = new ChatStyle().func_150241_a(
                new ClickEvent(
                        ClickEvent.Action.RUN_COMMAND,
                        "/internalviewauction " + uuid
                )
        ).func_150209_a(
                new HoverEvent(HoverEvent.Action.SHOW_TEXT, fullText)
        );

        ChatComponentText chatText = new ChatComponentText("\n" +
                roundRobinPrefix +
                chatName + ": " +
                priceColour +
                NumberHelper.formatWithSuffix(price) +
                " -> " +
                priceShownString +
                " " +
                EnumChatFormatting.GOLD +
                EnumChatFormatting.BOLD +
                "[CLICK]" +
                ultimateEnchantText
        );

        chatText.func_150255_a(style);
        // The sound call dereferences the player, which can be null; the NullPointerException is
        // caught so the timing bookkeeping below still runs.
        try {
            TFM.sendMessage(chatText);
            if (TFMConfig.soundsEnabled)
                Minecraft.func_71410_x().field_71439_g.func_85030_a(soundString, 1.0F, 1.0F);
        } catch (NullPointerException ignored) {
        }

        // Post times are recorded in nanoseconds, keyed by uuid and by name, and a one-off thread
        // removes both after 120,000 ms.
        SharedSingleton.getInstance().postTimes.put(uuid, System.nanoTime());
        SharedSingleton.getInstance().backupTimes.put(auctionColouredName, System.nanoTime());
        new Thread(() -> {
            try {
                Thread.sleep(12 * 10_000);
            } catch (InterruptedException ignored) {
                return;
            }
            SharedSingleton.getInstance().postTimes.remove(uuid);
            SharedSingleton.getInstance().backupTimes.remove(auctionColouredName);
        }).start();

        // The final record uses passReason, which is either SUCCESS or BYPASSED_BLACKLIST, with
        // numbers in default-locale format.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        storeReasonData(passReason,auctionColouredName, uuid, formatter.format(expectedProfit), formatter.format(profitPercent), Integer.toString(volume));
    }
}
