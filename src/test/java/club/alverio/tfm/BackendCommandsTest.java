/*
 * Runs the /tfm users, price, balance and addhour commands against the Backend the game is booted
 * with and waits for each chat answer. Each test uses its own API key. Afterwards the previous key
 * is restored and the addhour confirmation is cleared, so a half-finished purchase can't carry
 * over into the next test.
 */
package club.alverio.tfm;

import club.alverio.tfm.helpers.AuctionHouseFetcher;
import club.alverio.tfm.storage.SharedSingleton;
import club.alverio.tfm.storage.TFMConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Backend;

import static org.junit.jupiter.api.Assertions.assertTrue;

class BackendCommandsTest {
    private static final String KEY = "hb-backend-key";
    private String key;

    @BeforeAll
    static void boot() throws Exception {
        Game.boot();
    }

    @BeforeEach
    void useKey() {
        key = TFMConfig.apiKey;
        TFMConfig.apiKey = KEY;
    }

    @AfterEach
    void restore() {
        TFMConfig.apiKey = key;
        SharedSingleton.getInstance().addHourConfirm = false;
        TFM.forceSaveConfig();
    }

    @Test
    void usersPriceBalanceAndAddHourAnswerFromTheApi() throws Exception {
        String users = Game.await(Game.type("/tfm users"), "Online TFM users");
        assertTrue(users.contains("Steve"), users);
        Game.await(Game.type("/tfm price"), "One hour of TFM costs 100 credits.");
        Game.await(Game.type("/tfm balance"), "Your balance is 0 credits.");
        Game.await(Game.type("/tfm addhour"), "Adding an hour costs 100 credits. Run /tfm addhour again to confirm.");
        // The second addhour makes the purchase; with a balance of 0 and a price of 100 the API
        // refuses, and its message is shown.
        Game.await(Game.type("/tfm addhour"), "You don't have enough balance to add an hour");

        // 100 is exactly one hour's price, so the next purchase goes through and leaves a balance
        // of 0.
        Backend.setBalance(KEY, 100);
        Game.await(Game.type("/tfm addhour"), "again to confirm.");
        Game.await(Game.type("/tfm addhour"), "Added an hour to your key! Your balance is now 0 credits.");
    }

    @Test
    void anUnreachableApiLeavesNoPurchaseWaitingForConfirmation() throws Exception {
        String url = AuctionHouseFetcher.API_URL;
        // Nothing listens on port 1 of the loopback address, so each request fails with an
        // IOException and fetchPrice returns -1, which clears addHourConfirm.
        AuctionHouseFetcher.API_URL = "http://127.0.0.1:1";
        try {
            Game.await(Game.type("/tfm addhour"), "Couldn't fetch the current price.");
            Game.await(Game.type("/tfm balance"), "Couldn't fetch your balance.");
        } finally {
            AuctionHouseFetcher.API_URL = url;
        }
        // the next addhour asks again instead of buying
        Thread.sleep(100);
        // Getting the confirmation prompt again, rather than a purchase, shows the flag was
        // cleared.
        Game.await(Game.type("/tfm addhour"), "again to confirm.");
    }
}
