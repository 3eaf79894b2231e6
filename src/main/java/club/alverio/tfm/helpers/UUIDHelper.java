package club.alverio.tfm.helpers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Player names and dashless uuids, looked up through the TFM API's /player.
 */
public class UUIDHelper {
    private static final Gson gson = new Gson();

    /**
     * The API's record of a player, given a name or a uuid (with or without dashes); null when
     * it knows no such player or can't be reached.
     */
    private static JsonObject fetchPlayer(String identifier) {
        // Blank input returns null without a request.
        if (identifier == null || identifier.trim().isEmpty()) return null;
        try {
            // Sent trimmed as the "id" param. A 404 means no such player.
            String answer = BackendInteraction.request(BackendInteraction.buildUrl("/player", false, "id", identifier.trim()), null);
            return answer == null ? null : gson.fromJson(answer, JsonObject.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The dashless uuid of a name or uuid, or null when the API knows no such player.
     */
    public static String fetchUUIDFromIdentifier(String identifier) {
        JsonObject player = fetchPlayer(identifier);
        // Also null when the API can't be reached.
        return player == null ? null : player.get("uuid").getAsString();
    }

    /**
     * Any name or uuid works here, since it is the same lookup. Returns null when the player is
     * unknown or the API is unreachable.
     */
    public static String fetchUsernameFromUUID(String uuid) {
        JsonObject player = fetchPlayer(uuid);
        return player == null ? null : player.get("name").getAsString();
    }
}
