/*
 * Drives the booted game through API key authentication and uuid lookup. The first test moves
 * through the refusal messages with keys and injected server messages until the player is
 * authorised, then restores an empty key in finally so later boots see the same config. The second
 * test swaps in a player without a uuid for a second, then checks that getUUID waits for the real
 * player and that the invalid-uuid message isn't repeated on every retry.
 */
package club.alverio.tfm;

import club.alverio.tfm.backend.ConnectionHandler;
import club.alverio.tfm.helpers.AuctionHouseFetcher;
import club.alverio.tfm.models.messages.Public;
import club.alverio.tfm.storage.TFMConfig;

import com.mojang.authlib.GameProfile;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;

import org.junit.jupiter.api.Test;

import standin.Launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AuthTest {
    /**
     * Lets until's action throw checked exceptions, which a Runnable can't.
     */
    interface Step {
        void run() throws Exception;
    }

    @Test
    void refusalsShowTheirMessagesAndSuccessAuthorises() throws Exception {
        Game.boot();
        // the empty key (LoadTest's legacy file) is refused at boot
        Game.await(0, "You haven't entered your TFM API key yet");
        Game.await(0, "Your API key is formatted wrong.");
        try {
            int mark = Game.type("/tfm setkey abc123");
            // one response per 20 s is handled: ask until the stand-in's refusal shows
            until(() -> Game.find(mark, "Your API key is invalid") != null, () -> ConnectionHandler.getInstance().sendAuth(), 2000);
            // A successful auth answer built by hand and injected through Game.send.
            Public.ServerMessage success = Public.ServerMessage.newBuilder()
                    .setAuthResponse(Public.AuthResponse.newBuilder().setReason(Public.AuthReason.SUCCESS)).build();
            until(() -> AuctionHouseFetcher.instance.authorised, () -> Game.send(success), 1000);
            Game.await(Game.type("/tfm debug"), "Authorised with backend: yes.");
        } finally {
            // Reset in finally, so a failed assertion still leaves the empty key saved.
            TFMConfig.apiKey = "";
            TFM.forceSaveConfig();
        }
    }

    @Test
    void aMissingUuidIsShownOnceAndWaitedFor() throws Exception {
        Game.boot();
        Minecraft minecraft = Minecraft.func_71410_x();
        EntityPlayerSP player = minecraft.field_71439_g;
        int mark = Game.mark();
        CompletableFuture<String> uuid;
        try {
            // A profile with a null id gives a player with no uuid; the real player's net handler
            // is reused.
            minecraft.field_71439_g = new EntityPlayerSP(new GameProfile(null, Game.NAME), player.field_71174_a);
            uuid = CompletableFuture.supplyAsync(AuctionHouseFetcher::getUUID);
            // Keeps the uuid-less player in place for a second, enough for about ten of the 100 ms
            // retries.
            Thread.sleep(1000);
        } finally {
            minecraft.field_71439_g = player;
        }
        // Once the real player is back, the pending lookup must finish with its uuid within 5
        // seconds.
        assertEquals(Game.UUID_STRING, uuid.get(5, TimeUnit.SECONDS));
        // retried every 100 ms but shown once (the auth loop may have asked too)
        long shown;
        // Game threads keep appending to the log, so it is locked while the sublist is read, which
        // would otherwise risk ConcurrentModificationException.
        synchronized (Launcher.log) {
            shown = Launcher.log.subList(mark, Launcher.log.size()).stream().filter(l -> l.contains("Your UUID is invalid")).count();
        }
        assertTrue(shown >= 1 && shown <= 2, shown + " messages");
    }

    /**
     * Checks done before each step, so a condition that already holds skips the step entirely;
     * fails with "timed out" once 45 seconds have passed.
     */
    private static void until(BooleanSupplier done, Step step, long every) throws Exception {
        long end = System.currentTimeMillis() + 45_000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            step.run();
            Thread.sleep(every);
        }
    }
}
