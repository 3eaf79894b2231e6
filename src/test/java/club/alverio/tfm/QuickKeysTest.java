package club.alverio.tfm;

import club.alverio.tfm.storage.SharedSingleton;

import com.mojang.realmsclient.util.Pair;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import standin.Launcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.input.Keyboard.*;

// Job 17
class QuickKeysTest {
    @BeforeAll
    static void boot() throws Exception {
        Game.boot();
    }

    /** Holds the key until a line with text is printed, and returns the mark before the press. */
    private static int hold(int key, String text) throws Exception {
        int mark = Game.mark();
        KeyBinding.func_74510_a(key, true);
        KeyBinding.func_74507_a(key);
        MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent());
        try {
            Game.await(mark, text);
            Thread.sleep(100);
        } finally {
            KeyBinding.func_74510_a(key, false);
        }
        Thread.sleep(150); // the checker sees the release
        return mark;
    }

    @Test
    void heldKeysOpenTheBestDealsByProfitAndAnEmptySlotSaysSo() throws Exception {
        SharedSingleton shared = SharedSingleton.getInstance();
        List<Pair<String, Integer>> saved = shared.lastAuctionUuids;
        try {
            shared.lastAuctionUuids = Arrays.asList(Pair.of("qk-a", 100), Pair.of("qk-b", 300), Pair.of("qk-c", 200));
            int mark = hold(KEY_B, "[server] /viewauction qk-b");
            // held for a while, the same deal is opened once
            synchronized (Launcher.log) {
                assertEquals(1, Launcher.log.subList(mark, Game.mark()).stream().filter(l -> l.contains("/viewauction")).count());
            }
            hold(KEY_NUMPAD2, "[server] /viewauction qk-c");
            hold(KEY_NUMPAD3, "[server] /viewauction qk-a");

            shared.lastAuctionUuids = Arrays.asList(Pair.of("qk-a", 100), Pair.of("", 0), Pair.of("", 0));
            mark = hold(KEY_NUMPAD2, "There was no auction in slot 2 in the last 30 seconds!");
            assertNull(Game.find(mark, "[server]"));
        } finally {
            shared.lastAuctionUuids = saved;
        }
    }
}
