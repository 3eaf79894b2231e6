package club.alverio.tfm;

import club.alverio.tfm.storage.TFMConfig;

import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TFMCommandTest {
    // the word after /tfm, the flag it toggles, its messages for on and off
    private static final String[][] TOGGLES = {
            {"", "enabled", "Enabled TFM!", "Disabled TFM!"},
            {"tax", "taxEnabled", "Enabled accounting for tax!", "Disabled accounting for tax!"},
            {"target", "useTarget", "Using target instead of lbin!", "Using lbin instead of target!"},
            {"clipboard", "useClipboard", "Enabled clipboard mode!", "Disabled clipboard mode!"},
            {"counter", "counterEnabled", "Enabled counter!", "Disabled counter!"},
            {"sounds", "soundsEnabled", "Sounds enabled!", "Sounds Disabled!"}};

    @BeforeAll
    static void boot() throws Exception {
        Game.boot();
    }

    private static boolean[] flags(boolean[] set) throws Exception {
        boolean[] values = new boolean[TOGGLES.length];
        for (int i = 0; i < values.length; i++) {
            Field field = TFMConfig.class.getField(TOGGLES[i][1]);
            if (set != null) field.setBoolean(null, set[i]);
            values[i] = field.getBoolean(null);
        }
        return values;
    }

    @Test
    void eachWordTogglesOnlyItsOwnFlagAndTheFlagsSurviveAReload() throws Exception {
        boolean[] before = flags(null);
        try {
            for (int i = 0; i < TOGGLES.length; i++) {
                boolean[] expected = flags(null);
                expected[i] = !expected[i];
                Game.await(Game.type(("/tfm " + TOGGLES[i][0]).trim()), TOGGLES[i][expected[i] ? 2 : 3]);
                // "target" is not taken for tax, nor "clipboard" for the counter
                assertArrayEquals(expected, flags(null), TOGGLES[i][0]);
            }
            boolean[] saved = flags(null);
            flags(before);
            new TFMConfig();
            assertArrayEquals(saved, flags(null));
        } finally {
            flags(before);
            TFM.forceSaveConfig();
        }
    }

    @Test
    void setkeyKeepsTheKeyAndTurnsTfmOnAndOtherLinesShowHelp() throws Exception {
        String key = TFMConfig.apiKey;
        boolean enabled = TFMConfig.enabled;
        try {
            TFMConfig.enabled = false;
            Game.await(Game.type("/tfm setkey hb-Key_1"), "API key set to hb-Key_1!");
            TFMConfig.apiKey = "";
            new TFMConfig();
            assertEquals("hb-Key_1", TFMConfig.apiKey);
            assertTrue(TFMConfig.enabled);
            for (String line : new String[] {"/tfm xyz", "/tfm users now", "/tfm SETKEY other"}) {
                Game.await(Game.type(line), "/tfm setkey key-here <-- Set API key.");
                assertEquals("hb-Key_1", TFMConfig.apiKey, line);
            }
        } finally {
            TFMConfig.apiKey = key;
            TFMConfig.enabled = enabled;
            TFM.forceSaveConfig();
        }
    }
}
