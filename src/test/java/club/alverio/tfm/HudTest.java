package club.alverio.tfm;

import club.alverio.tfm.models.messages.Public;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Backend;
import standin.Launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

class HudTest {
    static final int GREEN = 0xff32ff32, RED = 0xffff3232;

    @BeforeAll
    static void boot() throws Exception {
        Game.boot();
    }

    @Test
    void theCounterCountsDownToTheNextUpdateAndRedTowardsABed() throws Exception {
        // far after anything stored, then earlier than that: both taken
        counter(reset(600_000), GREEN);
        long next = reset(30_000);
        counter(next, GREEN);
        // lands within 20 s after the stored one: ignored
        reset(40_000);
        Thread.sleep(500);
        counter(next, GREEN);
        String latency = Game.await(Game.type("/tfm debug"), "Estimated server latency: ");
        long ms = Long.parseLong(latency.replaceAll("\\D", ""));
        assertTrue(ms >= 50 && ms < 5000, latency);

        // a bed: red towards it, and the deal waits for it
        String id = UUID.randomUUID().toString();
        int mark = Game.mark();
        long sent = System.currentTimeMillis();
        Game.sendFlip(Game.flip(id, "Hud Bed", 1, 2_000_000_000, 2_000_000_000).setBedExpiryMs(4500));
        counter(sent + 1500, RED);
        Game.await(mark, "[CLICK] {click: /internalviewauction " + id);
        assertTrue(System.currentTimeMillis() - sent >= 1400);
        counter(next, GREEN);
    }

    @Test
    void anOutdatedVersionShowsUpdate() throws Exception {
        Field version = Backend.class.getDeclaredField("version");
        version.setAccessible(true);
        try {
            version.set(null, "9.9.9");
            Game.await(Game.type("/tfm debug"), "Update Detected!");
            Launcher.tick();
            assertEquals("UPDATE", font().drawn.get(0));
        } finally {
            version.set(null, TFM.VERSION);
            Game.type("/tfm debug");
        }
        for (int i = 0; i < 100 && font().drawn.get(0).equals("UPDATE"); i++) {
            Thread.sleep(100);
            Launcher.tick();
        }
        assertTrue(!font().drawn.get(0).equals("UPDATE"), "still UPDATE");
    }

    /** Sends an AH reset and returns when it says the next update comes. */
    private static long reset(long next) throws Exception {
        long now = System.currentTimeMillis();
        Game.send(Public.ServerMessage.newBuilder().setAhReset(Public.AHResetMessage.newBuilder()
                .setNextUpdatedEstimation(next).setSystemTime(now - 50).setLastUpdated(now - 1000)).build());
        return now + next;
    }

    private static FontRenderer font() {
        return Minecraft.func_71410_x().field_71466_p;
    }

    /** Ticks until the counter shows the seconds left to at (within 1 s) in colour, up to 5 s. */
    private static void counter(long at, int colour) throws Exception {
        String shown = "";
        for (int i = 0; i < 100; i++) {
            Launcher.tick();
            shown = font().drawn.get(0).replace(',', '.');
            if (font().colours.get(0) == colour && shown.matches("[\\d.]+")
                    && Math.abs(Double.parseDouble(shown) - (at - System.currentTimeMillis()) / 1000.0) < 1) {
                return;
            }
            Thread.sleep(50);
        }
        fail("counter " + shown + " in " + Integer.toHexString(font().colours.get(0)));
    }
}
