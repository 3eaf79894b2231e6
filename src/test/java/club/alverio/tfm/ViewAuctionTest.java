/*
 * Types /internalviewauction through Game and checks from the output that a single id is passed on
 * as /viewauction to the server. For a posted deal, SharedSingleton then holds a react-time pair:
 * the deal's post time followed by a nanoTime stamp.
 */
package club.alverio.tfm;

import club.alverio.tfm.storage.SharedSingleton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// Job 16; clipboard mode needs a display (this JVM is headless): left out
class ViewAuctionTest {
    @BeforeAll
    static void boot() throws Exception {
        Game.boot();
    }


    @Test
    void clickingADealViewsItAndKeepsTheReactionTime() throws Exception {
        Game.deal("va-1", "§6View Sword", "va-item-1");
        long before = System.nanoTime();
        Game.await(Game.type("/internalviewauction va-1"), "[server] /viewauction va-1");
        Long[] react = SharedSingleton.getInstance().reactTimes.get("va-1");
        assertEquals(SharedSingleton.getInstance().postTimes.get("va-1"), react[0]);
        // react[1] lies between nanoTime readings taken before and after the command, so it was
        // stamped while the command ran.
        assertTrue(react[1] >= before && react[1] <= System.nanoTime());
    }

    @Test
    void anUnpostedAuctionIsViewedUntimedAndOtherArgumentCountsAreIgnored() throws Exception {
        // Game.type returns a mark in the output; the null from find below means no line after it
        // mentions va-y, so a two-argument call sends nothing.
        int mark = Game.type("/internalviewauction va-x va-y");
        Game.await(Game.type("/internalviewauction va-unposted"), "[server] /viewauction va-unposted");
        assertNull(Game.find(mark, "va-y"));
        assertFalse(SharedSingleton.getInstance().reactTimes.containsKey("va-unposted"));
    }
}
