package club.alverio.tfm;

import club.alverio.tfm.storage.TFMConfig;

import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ThresholdTest {
    private double coins, percent, max;

    @BeforeAll
    static void boot() throws Exception {
        Game.boot();
    }

    @BeforeEach
    void keep() {
        coins = TFMConfig.getThreshold();
        percent = TFMConfig.getPercentThreshold();
        max = TFMConfig.getMaxCost();
    }

    @AfterEach
    void restore() {
        TFMConfig.setThreshold(coins);
        TFMConfig.setPercentThreshold(percent);
        TFMConfig.setMaxCost(max);
    }

    private static String threshold(String args) throws InterruptedException {
        return Game.await(Game.type("/threshold " + args), "Threshold is set to ");
    }

    /**
     * As a restart leaves them: the texts and caches unset, then the file read again.
     */
    private static void restart() throws Exception {
        for (String name : new String[] {"threshold", "maxCost", "thresholdString", "maxCostString", "percentThreshold"}) {
            Field field = TFMConfig.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.endsWith("String") ? "0" : name.startsWith("p") ? (Object) 0F : null);
        }
        new TFMConfig();
    }

    @Test
    void setsCoinsPercentAndMaximumAndKeepsThemAcrossARestart() throws Exception {
        threshold("500k");
        assertTrue(threshold("5%").contains("set to 500k coins, and 5.0% of BIN as profit!"));
        Game.await(Game.type("/threshold max 1.5b"), "Set the maximum cost of a flip to: 1.5b");
        restart();
        int mark = Game.type("/threshold");
        Game.await(mark, "set to 500k coins, and 5.0% of BIN");
        Game.await(mark, "The maximum cost an auction can be is: 1.5b coins!");
        assertEquals(1.5e9, TFMConfig.getMaxCost());

        Game.await(Game.type("/threshold max -1"), "Set the maximum cost of a flip to: -1");
        mark = Game.type("/threshold");
        Game.await(mark, "Threshold is set to");
        assertNull(Game.find(mark, "maximum cost"));
    }

    @Test
    void readsSuffixesInEitherCaseAndDecimalsAndRejectsTheRest() throws Exception {
        String[][] cases = {{"1.25M", "1.25m", "1250000"}, {"2b", "2b", "2e9"}, {"0.5k", "500", "500"}, {"950", "950", "950"}};
        for (String[] c : cases) {
            assertTrue(threshold(c[0]).contains("set to " + c[1] + " coins"), c[0]);
            assertEquals(Double.parseDouble(c[2]), TFMConfig.getThreshold());
            String saved = new String(Files.readAllBytes(TFMConfig.CONFIG_FILE.toPath()), "UTF-8");
            assertTrue(saved.contains("thresholdString=" + c[1] + "\n"), saved);
        }
        for (String bad : new String[] {"abc", "1.5x", "max xyz"}) {
            int mark = Game.type("/threshold " + bad);
            Game.await(mark, "I couldn't decipher " + bad.replace("max ", "") + " as a valid number!");
            Game.await(mark, "/threshold 500k <-- Only auctions 500k cheaper");
        }
        assertEquals(950D, TFMConfig.getThreshold());
        assertEquals(max, TFMConfig.getMaxCost());

        int mark = Game.type("/threshold a b");
        Game.await(mark, "Too many arguments!");
        Game.await(mark, "Usage: /threshold [amount]");
    }
}
