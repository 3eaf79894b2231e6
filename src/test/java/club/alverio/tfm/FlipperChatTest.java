/*
 * Tests flipper chat through a second websocket client connected to the chat server named by the
 * tfm.chat system property. That client's incoming binary frames are parsed into the received
 * queue. received takes from that queue the next message with a given text, and shown has the
 * client send a line, then watches Steve's log for it. connect waits until the mod's own chat
 * socket is up, and each test saves and restores the chat toggles, the talk flag and the ignore
 * list.
 */
package club.alverio.tfm;

import club.alverio.tfm.models.messages.Public;
import club.alverio.tfm.storage.SharedSingleton;
import club.alverio.tfm.storage.TFMConfig;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Flipper chat between Steve (the mod) and another client of the chat server stand-in.
 */
class FlipperChatTest {
    /**
     * Shared by every test: filled from the websocket's thread and drained by received.
     */
    private static final LinkedBlockingQueue<Public.ChatServerMessage> received = new LinkedBlockingQueue<>();
    private static WebSocket other;
    private boolean enableChat, onlyActiveSnipers, enableCofl, talk;
    private HashSet<String> ignored;

    @BeforeAll
    static void connect() throws Exception {
        Game.boot();
        // 5000 is the connect timeout in milliseconds.
        other = new WebSocketFactory().createSocket(System.getProperty("tfm.chat"), 5000).addListener(new WebSocketAdapter() {
            @Override
            public void onBinaryMessage(WebSocket socket, byte[] data) throws Exception {
                received.add(Public.ChatServerMessage.parseFrom(data));
            }
        }).connect();
        // the mod's chat socket connects shortly after boot: until then /fc sends nothing
        for (int i = 0; received(250, "up?") == null; i++) {
            assertTrue(i < 40, "the mod's chat socket never connected");
            Game.type("/fc up?");
        }
    }

    @AfterAll
    static void disconnect() {
        other.disconnect();
    }

    @BeforeEach
    void save() {
        talk = SharedSingleton.getInstance().talkInFlipperChat;
        enableChat = TFMConfig.enableChat;
        onlyActiveSnipers = TFMConfig.onlyActiveSnipers;
        enableCofl = TFMConfig.enableCofl;
        ignored = new HashSet<>(TFMConfig.getFlipperChatUserBlacklist());
        // Each test starts with chat on and not limited to active snipers.
        TFMConfig.enableChat = true;
        TFMConfig.onlyActiveSnipers = false;
    }

    @AfterEach
    void restore() {
        SharedSingleton.getInstance().talkInFlipperChat = talk;
        TFMConfig.enableChat = enableChat;
        TFMConfig.onlyActiveSnipers = onlyActiveSnipers;
        TFMConfig.enableCofl = enableCofl;
        TFMConfig.setFlipperChatUserBlacklist(ignored);
    }

    @Test
    void sentLinesReachTheOthersAndTheirsShowHere() throws Exception {
        int m = Game.type("/fc hi there");
        // The other client receives the line with Steve's name and uuid.
        Public.ChatMessage sent = awaitReceived("hi there");
        assertEquals("Steve", sent.getUsername());
        assertEquals(Game.UUID_STRING, sent.getUuid());
        Game.await(m, "FC > Steve: hi there");
        // A line from the other client shows on Steve's chat.
        assertTrue(shown("Alex", "hello Steve", true, false));
    }

    @Test
    void ignoredUsersAndCoflLinesAreHidden() throws Exception {
        Game.await(Game.type("/fc ignore Alex"), "Added Alex to your ignore list.");
        // The ignore list shows the name in lower case.
        Game.await(Game.type("/fc ignored"), "> alex");
        assertFalse(shown("Alex", "you can't see me", true, false));
        // Ignoring a name that is already ignored removes it, even with different letter case.
        Game.await(Game.type("/fc ignore alex"), "Removed alex from your ignore list.");
        assertTrue(shown("Alex", "back again", true, false));

        TFMConfig.enableCofl = false;
        // Cofl lines are hidden only while enableCofl is off.
        assertFalse(shown("Bob", "from cofl", true, true));
        TFMConfig.enableCofl = true;
        assertTrue(shown("Bob", "from cofl again", true, true));
    }

    @Test
    void barefcCyclesOnActiveSnipersOnlyOffOn() throws Exception {
        Game.await(Game.type("/fc"), "Flipper chat is now active snipers only.");
        // In active-snipers-only mode, a line shows only if its sender is flagged as an active
        // sniper.
        assertFalse(shown("Alex", "not sniping", false, false));
        assertTrue(shown("Alex", "sniping", true, false));
        Game.await(Game.type("/fc"), "Flipper chat is now off.");
        assertFalse(shown("Alex", "while off", true, false));
        Game.await(Game.type("/fc"), "Flipper chat is now on.");
        assertTrue(shown("Alex", "on again", false, false));
        // After three presses the settings are back to chat on and not limited to snipers.
        assertTrue(TFMConfig.enableChat && !TFMConfig.onlyActiveSnipers);
    }

    @Test
    void failuresShowTheReasonInRedAndHelpListsTheCommands() throws Exception {
        StringBuilder tooLong = new StringBuilder();
        // Appends until the length is over 256: 51 rounds give 255 characters, so a 52nd round
        // gives 260.
        while (tooLong.length() <= 256) {
            tooLong.append("blah ");
        }
        // a player that also keeps each chat line with its colour codes
        List<String> raw = new CopyOnWriteArrayList<>();
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        // Swapped back in finally, so a failed wait cannot leave the recording player in place.
        mc.field_71439_g = new EntityPlayerSP(player.func_146103_bH(), player.field_71174_a) {
            @Override
            public void func_145747_a(IChatComponent component) {
                raw.add(component.func_150254_d());
                super.func_145747_a(component);
            }
        };
        try {
            Game.await(Game.type("/fc " + tooLong), "Your message is too long (at most 256 characters).");
        } finally {
            mc.field_71439_g = player;
        }
        // The failure reason is red in the formatted text.
        assertTrue(raw.stream().anyMatch(line -> line.contains(EnumChatFormatting.RED + "Your message is too long")), raw.toString());
        Game.await(Game.type("/fc help"), "/fc ignore <user> <- Adds <user> to your ignore list.");
    }

    @Test
    void withTheTalkToggleTypedChatGoesToFlipperChat() throws Exception {
        Game.await(Game.type("/fc toggle"), "Your chat messages now go to flipper chat.");
        // With the toggle on, plain typed text goes to flipper chat and not to the server.
        int m = Game.type("hello");
        assertEquals("Steve", awaitReceived("hello").getUsername());
        Game.await(m, "FC > Steve: hello");
        assertNull(Game.find(m, "[server] hello"));
        // Commands still run while the toggle is on.
        Game.await(Game.type("/tfm help"), "/tfm addhour <-- Add an hour");

        Game.await(Game.type("/fc toggle"), "Your chat messages now go to game chat.");
        // Once toggled back, plain text reaches the server again.
        Game.await(Game.type("hello"), "[server] hello");
    }

    /**
     * Whether a line sent by the other client shows on Steve's chat: it is looked for until a
     * second after the server relayed it back.
     */
    private static boolean shown(String name, String text, boolean activeSniper, boolean cofl) throws Exception {
        // The mark is taken before sending, so only lines logged after it count.
        int m = Game.mark();
        // A fixed uuid for the other client; the name given here is what Steve's chat should show.
        other.sendBinary(Public.ChatMessage.newBuilder().setUuid("36532b5ec4423dbba24cc7e55d0f979a").setUsername(name)
                .setMessage(text).setActiveSniper(activeSniper).setCofl(cofl).build().toByteArray());
        // The server relays the line back to its sender as well, and that point starts the wait
        // for Steve's display.
        awaitReceived(text);
        // A line not shown within this second counts as hidden, so a negative result always takes
        // the full second.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            if (Game.find(m, "FC > " + name + ": " + text) != null) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static Public.ChatMessage awaitReceived(String text) throws Exception {
        Public.ChatMessage message = received(10_000, text);
        // fail throws, so the return below is reached only with a message.
        if (message == null) {
            fail("the other client never got \"" + text + "\"");
        }
        return message;
    }

    /**
     * The next relayed chat message with this text, skipping others, or null after the wait.
     */
    private static Public.ChatMessage received(long millis, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Public.ChatServerMessage next;
        // Math.max keeps each wait at least 1 ms once the time is up; a message with other text is
        // taken off the queue and lost, and a null from poll ends the loop.
        while ((next = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (next.getChatMessage().getMessage().equals(text)) {
                return next.getChatMessage();
            }
        }
        return null;
    }
}
