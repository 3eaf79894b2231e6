package club.alverio.tfm.helpers;

import club.alverio.tfm.TFM;
import club.alverio.tfm.storage.SharedSingleton;
import club.alverio.tfm.storage.TFMConfig;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

/**
 * Talks to the TFM API at AuctionHouseFetcher.API_URL. Every request carries the API key, and
 * the player's uuid where the answer depends on who asks. Scalars come back as plain text,
 * lists and records as JSON; a 404 means "there is none".
 */
public class BackendInteraction {
    /**
     * Sent as the User-Agent on every request.
     */
    static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)";
    private static final Gson gson = new Gson();

    /**
     * API_URL + path + "?key=...[&uuid=...]" followed by the name/value pairs, all URL-encoded.
     * withPlayer waits for the player, since the uuid comes from it.
     */
    static String buildUrl(String path, boolean withPlayer, String... params) {
        // The key always follows the path, so every call carries it, even when it is empty.
        StringBuilder url = new StringBuilder(AuctionHouseFetcher.API_URL).append(path);
        url.append("?key=").append(encode(TFMConfig.apiKey));
        if (withPlayer) {
            url.append("&uuid=").append(encode(AuctionHouseFetcher.getUUID()));
        }
        // Params are read as name/value pairs. An odd last name has no value and is dropped, so
        // ("a", "1", "b") adds only "&a=1".
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.append('&').append(encode(params[i])).append('=').append(encode(params[i + 1]));
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            // Null becomes "", so a missing key or uuid gives "key=" rather than an exception.
            // Spaces encode as "+" and commas as "%2C".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends a GET, or a POST of body when it isn't null, and returns the answer's text; null when
     * the API answers 404.
     */
    static String request(String url, String body) throws IOException {
        URLConnection uc = new URL(url).openConnection();
        uc.addRequestProperty("User-Agent", USER_AGENT);
        // A connect longer than 5 s or a read longer than 10 s throws SocketTimeoutException. That
        // is an IOException for the caller.
        uc.setConnectTimeout(5000);
        uc.setReadTimeout(10000);
        if (body != null) {
            // Setting doOutput before the stream is opened is what makes this a POST. Headers must
            // also be set before then.
            uc.setDoOutput(true);
            uc.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = uc.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = uc.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server names.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private static void sendError(String message) {
        TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + message));
    }

    /**
     * True when the API's latest version is this one. An unreachable API counts as valid, so it
     * never shows an update.
     */
    public static boolean checkValidVersion() {
        // Blocks the calling thread for the request. A 404 also counts as valid.
        try {
            String latest = request(buildUrl("/version", false), null);
            // trim drops a trailing newline before comparing.
            return latest == null || latest.trim().equals(TFM.VERSION);
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
    }

    public static void showOnlineUsers() {
        // The request runs on its own thread so the caller isn't held up by the network.
        new Thread(() -> {
            try {
                String answer = request(buildUrl("/online_users", false), null);
                // A 404 reads as an empty list.
                List<String> users = answer == null ? new ArrayList<>() : gson.fromJson(answer, new TypeToken<List<String>>() {}.getType());
                if (users.isEmpty()) {
                    TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GOLD + "No TFM users are online."));
                    return;
                }
                TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GOLD + "Online TFM users (" + users.size() + "): " + EnumChatFormatting.GREEN + String.join(", ", users)));
            } catch (IOException e) {
                e.printStackTrace();
                sendError("Couldn't fetch the online users.");
            }
        }).start();
    }

    /**
     * The price of one hour, or -1 after a red message when the API can't be reached.
     */
    private static long fetchPrice() {
        try {
            String answer = request(buildUrl("/price", false), null);
            // Long.parseLong rejects whitespace, so "100\n" must be trimmed first. A 404 or a
            // non-number falls through to the error.
            if (answer != null) return Long.parseLong(answer.trim());
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        sendError("Couldn't fetch the current price.");
        return -1;
    }

    public static void showCurrentPrice() {
        new Thread(() -> {
            long price = fetchPrice();
            if (price < 0) return;
            TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GOLD + "One hour of TFM costs " + EnumChatFormatting.GREEN + NumberFormat.getNumberInstance().format(price) + EnumChatFormatting.GOLD + " credits."));
        }).start();
    }

    public static void showCurrentBalance() {
        new Thread(() -> {
            try {
                // The balance is per player, so the uuid goes along. buildUrl may wait for the
                // player, which is another reason this runs off the caller's thread.
                String answer = request(buildUrl("/balance", true), null);
                if (answer == null) {
                    sendError("Couldn't fetch your balance.");
                    return;
                }
                long balance = Long.parseLong(answer.trim());
                TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GOLD + "Your balance is " + EnumChatFormatting.GREEN + NumberFormat.getNumberInstance().format(balance) + EnumChatFormatting.GOLD + " credits."));
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
                sendError("Couldn't fetch your balance.");
            }
        }).start();
    }

    /**
     * The first call shows the price and asks for a second /tfm addhour; the second buys the hour.
     */
    public static void addHour() {
        // The flag is set before the price fetch, so the next call takes the buying branch. A
        // failed fetch clears it again, so an unreachable API leaves no purchase waiting.
        SharedSingleton shared = SharedSingleton.getInstance();
        if (!shared.addHourConfirm) {
            shared.addHourConfirm = true;
            new Thread(() -> {
                long price = fetchPrice();
                if (price < 0) {
                    shared.addHourConfirm = false;
                    return;
                }
                TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GOLD + "Adding an hour costs " + EnumChatFormatting.GREEN + NumberFormat.getNumberInstance().format(price) + EnumChatFormatting.GOLD + " credits. Run " + EnumChatFormatting.YELLOW + "/tfm addhour" + EnumChatFormatting.GOLD + " again to confirm."));
            }).start();
            return;
        }
        // Cleared before the purchase request, so a failed purchase needs two more calls to retry.
        shared.addHourConfirm = false;
        new Thread(() -> {
            try {
                String answer = request(buildUrl("/add_hour", true), null);
                if (answer == null) {
                    sendError("Couldn't add an hour.");
                    return;
                }
                // Expects {"success": bool, "message": string}. A missing field or bad JSON is a
                // RuntimeException and shows the same error.
                JsonObject result = gson.fromJson(answer, JsonObject.class);
                EnumChatFormatting colour = result.get("success").getAsBoolean() ? EnumChatFormatting.GREEN : EnumChatFormatting.RED;
                TFM.sendMessage(new ChatComponentText(colour + result.get("message").getAsString()));
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                sendError("Couldn't add an hour.");
            }
        }).start();
    }

    /**
     * One id a line; null after a red message when the API can't be reached, so the handlers
     * fetch again on their next use.
     */
    private static HashSet<String> fetchLines(String path, String what) {
        try {
            String answer = request(buildUrl(path, false), null);
            if (answer != null) {
                HashSet<String> lines = new HashSet<>();
                // Blank lines and surrounding spaces, including the "\r" of "\r\n", are dropped.
                // Duplicates collapse in the set.
                for (String line : answer.split("\n")) {
                    if (!line.trim().isEmpty()) lines.add(line.trim());
                }
                return lines;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        sendError("Couldn't fetch the " + what + " ids.");
        return null;
    }

    public static HashSet<String> getAllItemIds() {
        return fetchLines("/item_ids", "item");
    }

    public static HashSet<String> getAllEnchantIds() {
        return fetchLines("/enchant_ids", "enchantment");
    }

    /**
     * The blacklist of this type that identifier (a name or uuid) exported, or null after a red
     * message when there is none.
     */
    public static String[] getBlacklist(String identifier, String type) {
        // Runs on the calling thread. A 404 means no such blacklist; any other failure gets the
        // "fetch" message.
        try {
            String answer = request(buildUrl("/blacklist", false, "identifier", identifier, "type", type), null);
            if (answer == null) {
                // "user" takes "a" and every other type takes "an", e.g. "an item blacklist".
                sendError("Couldn't find " + (type.equals("user") ? "a " : "an ") + type + " blacklist exported by \"" + identifier + "\".");
                return null;
            }
            return gson.fromJson(answer, String[].class);
        } catch (IOException e) {
            e.printStackTrace();
            sendError("Couldn't fetch that " + type + " blacklist.");
            return null;
        }
    }

    /**
     * Uploads the blacklist under this player and says the identifier others import it with.
     */
    public static void uploadBlacklist(String type, HashSet<String> blacklist) {
        new Thread(() -> {
            try {
                String name = Minecraft.func_71410_x().field_71439_g.func_70005_c_();
                // The blacklist goes as a JSON array in the POST body. Type and name travel in the
                // query with the key and uuid.
                String answer = request(buildUrl("/upload_blacklist", true, "type", type, "name", name), gson.toJson(blacklist));
                if (answer == null) {
                    sendError("Couldn't upload your " + type + " blacklist.");
                    return;
                }
                String identifier = gson.fromJson(answer, JsonObject.class).get("identifier").getAsString();
                // The type plus "s" forms the subcommand, e.g. "/blacklist users import
                // <identifier>".
                TFM.sendMessage(new ChatComponentText(EnumChatFormatting.GREEN + "Uploaded your " + type + " blacklist! Others can import it with " + EnumChatFormatting.YELLOW + "/blacklist " + type + "s import " + identifier));
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                sendError("Couldn't upload your " + type + " blacklist.");
            }
        }).start();
    }

    /**
     * Names of the uuids the API knows; unknown ones are left out, and a failure gives an empty map.
     */
    public static Map<String, String> usernamesFromUUIDs(List<String> uuids) {
        Map<String, String> names = new HashMap<>();
        // An empty list returns at once without a request.
        if (uuids.isEmpty()) return names;
        try {
            // All uuids go in one comma-separated param.
            String answer = request(buildUrl("/usernames", false, "uuids", String.join(",", uuids)), null);
            if (answer != null) {
                Map<String, String> found = gson.fromJson(answer, new TypeToken<Map<String, String>>() {}.getType());
                names.putAll(found);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * Sends a purchase's stats (name, auction_uuid, itemData) with the key and uuid.
     */
    public static void sendProfitStats(HashMap<String, String> params) {
        // Flattened into name/value pairs for buildUrl; HashMap order doesn't matter in a query. A
        // null value is sent empty.
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(entry.getKey());
            pairs.add(entry.getValue());
        }
        try {
            // Runs on the calling thread. The answer is ignored and failures are only printed.
            request(buildUrl("/profit_stats", true, pairs.toArray(new String[0])), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
