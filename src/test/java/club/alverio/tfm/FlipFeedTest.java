/*
 * Sends flip messages to the running mod and checks what reaches chat and what /tfm debug gives as
 * each flip's reason. Before each test the coin threshold is set to 1m, the percent threshold to 5
 * and the max cost to -1, and all three are restored afterwards. expect sends a flip unless its
 * uuid is already in the log, then polls /tfm debug until the reason line ending in that flip's
 * click is listed. lines counts matching log lines after a mark, which is how repeats are caught.
 * Expected figures go through nf so that they match in the JVM's default locale.
 */
package club.alverio.tfm;

import club.alverio.tfm.backend.ConnectionHandler;
import club.alverio.tfm.models.messages.Public;
import club.alverio.tfm.storage.TFMConfig;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FlipFeedTest {
    /**
     * A user uuid and an item id, used as blacklist entries.
     */
    static final String ALEX = "36532b5ec4423dbba24cc7e55d0f979a", JUJU = "JUJU_SHORTBOW_+_EPIC";
    double threshold, percent, maxCost;

    @BeforeEach
    void thresholds() throws Exception {
        Game.boot();
        threshold = TFMConfig.getThreshold();
        percent = TFMConfig.getPercentThreshold();
        maxCost = TFMConfig.getMaxCost();
        TFMConfig.setThreshold(1_000_000);
        TFMConfig.setPercentThreshold(5);
        TFMConfig.setMaxCost(-1);
    }

    @AfterEach
    void restore() {
        TFMConfig.setThreshold(threshold);
        TFMConfig.setPercentThreshold(percent);
        TFMConfig.setMaxCost(maxCost);
    }

    @Test
    void aDealIsShownOnceWithItsHoverAndSound() throws Exception {
        Public.FlipData.Builder deal = flip(1_000_000, 3_000_000, 3_000_000);
        String id = deal.getAuctionUuid();
        int mark = Game.mark();
        Game.sendFlip(deal);
        String line = Game.await(mark, "{click: /internalviewauction " + id + "}");
        // The chat line shows price, lbin and target in short form, and its text also holds the
        // profit before tax.
        assertTrue(line.contains("TFM> Feed: 1m -> 3m (3m) [CLICK]") && line.contains("Expected Profit: 2,000,000"), line);
        Game.await(mark, "[sound] mob.villager.yes");
        // 3,000,000 less 60,000 of tax (2%) less the 1,000,000 price gives 1,940,000.
        expect(deal, "allowed through! " + nf(1_940_000));
        // the same auction again: neither shown nor recorded
        Game.sendFlip(deal);
        Thread.sleep(300);
        // Waiting for a later flip's reason gives the repeat time to be handled before the counts
        // below; 1,500,000 less 30,000 less 1,000,000 is 470,000, which is under 1m.
        int debug = expect(flip(1_000_000, 1_500_000, 1_500_000), "didn't meet threshold. " + nf(470_000));
        // One reason line and one chat line for the id show that the repeat was dropped.
        assertEquals(1, lines(debug, "internalviewauction " + id).size());
        assertEquals(1, lines(mark, "[CLICK] {click: /internalviewauction " + id).size());
    }

    @Test
    void thresholdsMaxCostAndTaxGiveTheirReasons() throws Exception {
        // over the coins, under 5% of 30m
        expect(flip(28_000_000, 30_000_000, 30_000_000), "didn't meet threshold. " + nf(1_400_000));
        // lbin passes, target doesn't
        expect(flip(1_000_000, 3_000_000, 1_500_000), "didn't meet SECONDARY threshold. " + nf(485_000));
        // 10k under lbin, 60k of tax
        expect(flip(2_990_000, 3_000_000, 3_000_000), "costs more than low bin (with tax accounted for). " + nf(-50_000));
        // "5m" is read as 5,000,000, which the debug header below prints as 5000000.0.
        Game.await(Game.type("/threshold max 5m"), "Set the maximum cost of a flip to: 5m");
        // 6,000,000 is over the cap, and the reason quotes the price.
        int debug = expect(flip(6_000_000, 20_000_000, 20_000_000), "more expensive than max threshold. (" + nf(6_000_000) + " coins)");
        assertNotNull(Game.find(debug, "Max auction cost: 5000000.0 coins."));
        // A price equal to the cap passes, so the cap is inclusive.
        expect(flip(5_000_000, 20_000_000, 20_000_000), "allowed through!");
        // only the target shown: a negative lbin is still taken as its size
        TFMConfig.onlySelected = TFMConfig.useTarget = true;
        try {
            // 1,970,000 equals the 3,000,000 target less the 1,000,000 price less 30,000, which is
            // 1% of 3,000,000.
            expect(flip(1_000_000, -3_000_000, 3_000_000), "allowed through! " + nf(1_970_000));
        } finally {
            TFMConfig.onlySelected = TFMConfig.useTarget = false;
        }
    }

    @Test
    void blacklistsBlockUnlessBypassedAndEnchantsUseCleanFigures() throws Exception {
        // Copies of the three lists, written back in finally.
        HashSet<String> items = new HashSet<>(TFMConfig.getItemBlacklist());
        HashSet<String> users = new HashSet<>(TFMConfig.getUserBlacklist());
        HashSet<String> enchants = new HashSet<>(TFMConfig.getEnchantBlacklist());
        try {
            TFMConfig.setItemBlacklist(with(items, JUJU));
            // The item is rejected although its profit of 1,940,000 passes both thresholds.
            expect(flip(1_000_000, 3_000_000, 3_000_000).setItemId(JUJU), "item in blacklist. " + nf(1_940_000));
            // 88% profit, volume 100 > 50: bypassed and shown; volume 50 is not enough
            Public.FlipData.Builder bypass = flip(1_000_000, 10_000_000, 10_000_000).setItemId(JUJU);
            // 10,000,000 less 200,000 less 1,000,000 is 8,800,000, which is 88% of 10,000,000; the
            // volume of 100 is the one Game.flip gives, since no volume is set here.
            expect(bypass, "bypassed blacklist! " + nf(8_800_000) + " coins of profit, 88% profit, volume: 100");
            // Searched from 0 because the chat line can be logged before the mark of the debug
            // run.
            assertNotNull(Game.find(0, "[CLICK] {click: /internalviewauction " + bypass.getAuctionUuid()));
            expect(flip(1_000_000, 10_000_000, 10_000_000).setItemId(JUJU).setVolume(50), "item in blacklist.");
            // a user is never bypassed
            TFMConfig.setUserBlacklist(with(users, ALEX));
            // The reason names the user, though the list holds the uuid.
            expect(flip(1_000_000, 10_000_000, 10_000_000).setAuctioneer(ALEX), "auctioneer in user blacklist (Alex)");

            TFMConfig.setEnchantBlacklist(with(enchants, "ultimate_wise-5"));
            // judged on the clean figures: fails though the normal ones pass, and the other way round
            expect(enchanted(3_000_000, 1_200_000), "didn't meet threshold. " + nf(176_000));
            Public.FlipData.Builder clean = enchanted(1_200_000, 3_000_000);
            int mark = Game.mark();
            expect(clean, "allowed through! " + nf(1_940_000));
            // The shown line keeps the normal figures and adds the blacklisted enchant to the
            // clickable text.
            String line = Game.find(mark, "[CLICK] (has Ultimate Wise 5 - blacklisted enchant) {click: /internalviewauction " + clean.getAuctionUuid());
            assertTrue(line != null && line.contains("1m -> 3m (3m)"), line);
        } finally {
            TFMConfig.setItemBlacklist(items);
            TFMConfig.setUserBlacklist(users);
            TFMConfig.setEnchantBlacklist(enchants);
        }
    }

    @Test
    void copiesArrivingTogetherAreShownOnce() throws Exception {
        // each of the five servers may send the flip: copies handled at once must be dropped too
        List<String> ids = new ArrayList<>();
        // UDP over the loopback address, aimed at the port of ConnectionHandler's socket.
        InetAddress local = InetAddress.getByName("127.0.0.1");
        int mark = Game.mark();
        // Port 0 lets the system pick a free port for sending.
        try (DatagramSocket socket = new DatagramSocket(0, local)) {
            for (int i = 0; i < 60; i++) {
                // A price of 1 against 2,000,000,000 passes every threshold, and 2,000,000,000
                // still fits in an int.
                Public.FlipData.Builder flip = flip(1, 2_000_000_000, 2_000_000_000);
                ids.add(flip.getAuctionUuid());
                byte[] data = Public.ServerMessage.newBuilder().setFlipMessage(flip).build().toByteArray();
                // Five identical packets per flip, sent back to back so that the copies are
                // handled together.
                for (int copy = 0; copy < 5; copy++) {
                    socket.send(new DatagramPacket(data, data.length, local, ConnectionHandler.getInstance().socket.getLocalPort()));
                }
                Thread.sleep(20);
            }
        }
        // After 60 flips of 5 copies each, 300 packets in all, two seconds are allowed before
        // counting.
        Thread.sleep(2000);
        for (String id : ids) {
            // The id is the failure message, naming the flip that was shown more or fewer than
            // once.
            assertEquals(1, lines(mark, "[CLICK] {click: /internalviewauction " + id).size(), id);
        }
    }

    @Test
    void withDealsOffFlipsAreOnlyRecorded() throws Exception {
        int count = TFMConfig.debugDealsCount;
        try {
            // Typing /tfm toggles the mod; here it switches deals off.
            Game.await(Game.type("/tfm"), "Disabled TFM!");
            // The debug list keeps a single reason, so the second flip's reason replaces the
            // first.
            TFMConfig.debugDealsCount = 1;
            Public.FlipData.Builder first = flip(1_000_000, 3_000_000, 3_000_000);
            expect(first, "/tfm disabled.");
            int debug = expect(flip(1_000_000, 3_000_000, 3_000_000), "/tfm disabled.");
            // only the newest reason is kept
            assertNull(Game.find(debug, first.getAuctionUuid()));
            assertNotNull(Game.find(debug, "Deals Enabled: no."));
            // The disabled flip never reached chat as a clickable line.
            assertNull(Game.find(0, "[CLICK] {click: /internalviewauction " + first.getAuctionUuid()));
        } finally {
            // Switched back on directly and saved with forceSaveConfig, undoing the /tfm toggle.
            TFMConfig.enabled = true;
            TFMConfig.debugDealsCount = count;
            TFM.forceSaveConfig();
        }
    }

    private static Public.FlipData.Builder flip(int price, int lowBin, int target) {
        // A fresh uuid without dashes for each flip keeps every auction distinct; "Feed" is the
        // name shown in the chat line.
        return Game.flip(UUID.randomUUID().toString().replace("-", ""), "Feed", price, lowBin, target);
    }

    /** Ultimate Wise 5 with these normal and clean lbin/target. */
    private static Public.FlipData.Builder enchanted(int normal, int clean) {
        // The normal figures go into lbin and target, the clean ones into their clean fields with
        // a clean volume of 100, and the enchant is Ultimate Wise level 5, matching the
        // "ultimate_wise-5" entry.
        return flip(1_000_000, normal, normal).setCleanLowBin(clean).setCleanTarget(clean).setCleanVolume(100)
                .setEnchant(Public.UltiEnchantWithLevel.newBuilder().setEnchant(Public.UltimateEnchant.ULTIMATE_WISE).setLevel(5));
    }

    private static HashSet<String> with(HashSet<String> set, String entry) {
        // Returns a new set and leaves the saved copy intact for the finally block.
        HashSet<String> copy = new HashSet<>(set);
        copy.add(entry);
        return copy;
    }

    private static String nf(int number) {
        // Formats in the JVM's default locale; in an English locale 1940000 becomes 1,940,000.
        return NumberFormat.getNumberInstance().format(number);
    }

    /**
     * Sends the flip (unless already sent) and runs /tfm debug until its reason, clickable, is listed;
     * asserts it contains text and returns the mark of that /tfm debug.
     */
    private static int expect(Public.FlipData.Builder flip, String text) throws Exception {
        String click = " {click: /internalviewauction " + flip.getAuctionUuid() + "}";
        // A flip whose uuid already appears anywhere in the log is not sent again, so a test can
        // send it first itself.
        if (Game.find(0, flip.getAuctionUuid()) == null) {
            Game.sendFlip(flip);
        }
        // Up to 50 tries 200 ms apart, about ten seconds, before it fails.
        for (int i = 0; i < 50; i++) {
            int mark = Game.type("/tfm debug");
            // Reason lines contain "s ago: "; only those ending in this flip's click suffix are
            // kept.
            List<String> found = lines(mark, "s ago: ");
            found.removeIf(l -> !l.endsWith(click));
            if (!found.isEmpty()) {
                // Only the first matching reason is checked against the text.
                assertTrue(found.get(0).contains(text), found.get(0));
                return mark;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("no reason for " + flip.getAuctionUuid());
    }

    private static List<String> lines(int mark, String text) {
        // The log is locked while the sublist is streamed, so lines added by other threads cannot
        // change it during the read.
        synchronized (Launcher.log) {
            return Launcher.log.subList(mark, Launcher.log.size()).stream().filter(l -> l.contains(text)).collect(Collectors.toList());
        }
    }
}
