package club.alverio.tfm;

import club.alverio.tfm.backend.ConnectionHandler;
import club.alverio.tfm.helpers.AuctionHouseFetcher;
import club.alverio.tfm.models.messages.Public;
import club.alverio.tfm.storage.TFMConfig;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class AuthTest {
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
            Public.ServerMessage success = Public.ServerMessage.newBuilder()
                    .setAuthResponse(Public.AuthResponse.newBuilder().setReason(Public.AuthReason.SUCCESS)).build();
            until(() -> AuctionHouseFetcher.instance.authorised, () -> Game.send(success), 1000);
            Game.await(Game.type("/tfm debug"), "Authorised with backend: yes.");
        } finally {
            TFMConfig.apiKey = "";
            TFM.forceSaveConfig();
        }
    }

    private static void until(BooleanSupplier done, Step step, long every) throws Exception {
        long end = System.currentTimeMillis() + 45_000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            step.run();
            Thread.sleep(every);
        }
    }
}
