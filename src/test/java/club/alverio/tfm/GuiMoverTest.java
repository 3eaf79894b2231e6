package club.alverio.tfm;

import club.alverio.tfm.helpers.GuiMover;
import club.alverio.tfm.storage.TFMConfig;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraftforge.fml.client.config.GuiSlider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GuiMoverTest {
    @BeforeAll
    static void boot() throws Exception {
        Game.boot();
    }

    /**
     * The counter's box as GuiMover computes it on the 427x240 scaled screen: left, right, top, bottom.
     */
    private static int[] box() {
        float s = TFMConfig.counterScale;
        int left = Math.round((Math.round(TFMConfig.counterXMultiplier * 427 / s) - 2) * s);
        int bottom = Math.round((Math.round(TFMConfig.counterYMultiplier * 240 / s) + 10) * s);
        return new int[] {left, Math.round(left + 30 * s), Math.round(bottom - 14 * s), bottom};
    }

    private static void assertSaved(String line) throws Exception {
        String saved = new String(Files.readAllBytes(TFMConfig.CONFIG_FILE.toPath()), "UTF-8");
        assertTrue(saved.contains(line + "\n"), saved);
    }

    @Test
    void dragsAndScalesTheCounterAndSavesOnClose() throws Exception {
        float x = TFMConfig.counterXMultiplier, y = TFMConfig.counterYMultiplier, scale = TFMConfig.counterScale;
        try {
            // a frame first, as in the game: the HUD gives unset multipliers their defaults
            Launcher.tick();
            int mark = Game.type("/tfm move");
            assertNull(Game.find(mark, "[screen]"));
            Launcher.tick();
            Game.await(mark, "[screen] GuiMover");
            GuiMover mover = (GuiMover) Minecraft.func_71410_x().field_71462_r;

            // a press outside the box doesn't drag
            int[] b = box();
            mover.func_73864_a(b[1] + 20, b[3] + 20, 0);
            mover.func_146273_a(200, 120, 0, 100);
            mover.func_146286_b(b[1] + 20, b[3] + 20, 0);
            int[] after = box();
            assertEquals(b[0], after[0]);
            assertEquals(b[2], after[2]);

            mover.func_73864_a((b[0] + b[1]) / 2, (b[2] + b[3]) / 2, 0);
            mover.func_146273_a(200, 120, 0, 100);
            b = box();
            mover.func_146286_b((b[0] + b[1]) / 2, (b[2] + b[3]) / 2, 0);
            assertEquals(200 / 427F, TFMConfig.counterXMultiplier);
            assertEquals(0.5F, TFMConfig.counterYMultiplier);
            assertSaved("counterXMultiplier=" + 200 / 427F);

            // a tenth of the slider's track: 0.0993 x 50 = 4.97, rounded to 5.0
            GuiSlider slider = (GuiSlider) mover.field_146292_n.get(1);
            mover.func_73864_a(slider.field_146128_h + 4 + (slider.field_146120_f - 8) / 10, slider.field_146129_i + 5, 0);
            mover.func_146286_b(0, 0, 0);
            assertEquals(5F, TFMConfig.counterScale);
            assertSaved("counterScale=5.0");

            // a drag not yet saved is saved by Close
            b = box();
            mover.func_73864_a((b[0] + b[1]) / 2, (b[2] + b[3]) / 2, 0);
            mover.func_146273_a(100, 60, 0, 100);
            GuiButton close = mover.field_146292_n.get(0);
            mark = Game.mark();
            mover.func_73864_a(close.field_146128_h + 1, close.field_146129_i + 1, 0);
            Game.await(mark, "[screen] closed");
            assertSaved("counterXMultiplier=" + 100 / 427F);
            assertSaved("counterYMultiplier=0.25");

            // the slider's left end is the least scale, not 0
            mover.func_73864_a(slider.field_146128_h + 1, slider.field_146129_i + 5, 0);
            assertEquals(0.1F, TFMConfig.counterScale);
        } finally {
            if (Minecraft.func_71410_x().field_71462_r != null) Minecraft.func_71410_x().func_147108_a(null);
            TFMConfig.counterXMultiplier = x;
            TFMConfig.counterYMultiplier = y;
            TFMConfig.counterScale = scale;
            TFM.forceSaveConfig();
        }
    }
}
