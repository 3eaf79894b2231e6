/*
 * Opens the settings screen with /tfm config, types into its threshold and max cost fields and
 * presses its buttons. It then checks the values TFMConfig ends up with and what is written to the
 * config file. The earlier threshold and max cost are restored in a finally block.
 */
package club.alverio.tfm;

import club.alverio.tfm.storage.TFMConfig;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigScreenTest {
    @BeforeAll
    static void boot() throws Exception {
        Game.boot();
    }

    private static void open() throws InterruptedException {
        Game.await(Game.type("/tfm config"), "[screen] SettingsGui");
    }

    @Test
    void theSettingsScreenSetsThresholdsRevertsBadTextAndRunsItsButtons() throws Exception {
        double threshold = TFMConfig.getThreshold(), max = TFMConfig.getMaxCost();
        try {
            open();
            Launcher.type("Threshold=5m");
            Launcher.type("Max Cost=7m");
            // An empty line closes the screen; the values are checked only after it has closed.
            Game.await(Game.type(""), "[screen] closed");
            Game.await(Game.type("/threshold"), "Threshold is set to 5m coins");
            // "7m" is read as 7,000,000.
            assertEquals(7e6, TFMConfig.getMaxCost());

            // rejected text: TFMConfig's listeners write the old values back 10 ms later
            open();
            Launcher.type("Threshold=abc");
            Launcher.type("Max Cost=xyz");
            // Waits well past those 10 ms, so the write-back has happened before the reads.
            Thread.sleep(300);
            assertEquals(5e6, TFMConfig.getThreshold());
            assertEquals(7e6, TFMConfig.getMaxCost());
            // The file keeps the text forms of the values, not the parsed numbers.
            String saved = new String(Files.readAllBytes(TFMConfig.CONFIG_FILE.toPath()), "UTF-8");
            assertTrue(saved.contains("thresholdString=5m\n") && saved.contains("maxCostString=7m\n"), saved);

            // Typing a button's label presses it; this button opens a web page instead of a
            // screen.
            Game.await(Game.type("Discord"), "[browse] https://discord.gg/");
            Game.await(Game.type("Move Counter"), "[screen] closed");
            int mark = Game.mark();
            // Move Counter only closes the settings screen; the mover screen opens on the
            // following tick.
            Launcher.tick();
            Game.await(mark, "[screen] GuiMover");
        } finally {
            Minecraft.func_71410_x().func_147108_a(null);
            TFMConfig.setThreshold(threshold);
            TFMConfig.setMaxCost(max);
        }
    }
}
