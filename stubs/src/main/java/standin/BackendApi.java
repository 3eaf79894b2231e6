// Stands in for the TFM backend's HTTP API (a server that can't be had), for BackendInteraction,
// UUIDHelper and KeyInputHandler's reports. Scalars answer as plain text, lists and records as
// JSON; 404 means "there is none" or an unknown path.
package standin;

import club.alverio.tfm.models.messages.Public;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

class BackendApi {
    private static final Gson gson = new Gson();
    /** Uploaded blacklists by uploader uuid + "/" + type. */
    private static final Map<String, String[]> blacklists = new ConcurrentHashMap<>();
    /** Lowercased uploader names (as they sent them) to their uuid, for names not in players.txt. */
    private static final Map<String, String> uploaderNames = new ConcurrentHashMap<>();

    static void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", BackendApi::handle);
        server.setExecutor(Executors.newCachedThreadPool(body -> {
            Thread thread = new Thread(body, "backend-api");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String key = q.getOrDefault("key", "");
            String uuid = Backend.cleanUuid(q.get("uuid"));
            switch (exchange.getRequestURI().getPath()) {
                case "/version":
                    send(exchange, 200, Backend.version);
                    break;
                case "/online_users":
                    send(exchange, 200, gson.toJson(Backend.onlineUsers()));
                    break;
                case "/price":
                    send(exchange, 200, Long.toString(Backend.PRICE_PER_HOUR));
                    break;
                case "/balance":
                    send(exchange, 200, Long.toString(Backend.getBalance(key)));
                    break;
                case "/add_hour":
                    send(exchange, 200, addHour(key));
                    break;
                case "/item_ids":
                    send(exchange, 200, String.join("\n", Backend.itemIds));
                    break;
                case "/enchant_ids":
                    send(exchange, 200, String.join("\n", enchantIds()));
                    break;
                case "/player":
                    String found = findUuid(q.get("id"));
                    if (found == null || !Backend.names.containsKey(found)) {
                        send(exchange, 404, "no such player");
                        break;
                    }
                    JsonObject player = new JsonObject();
                    player.addProperty("name", Backend.names.get(found));
                    player.addProperty("uuid", found);
                    send(exchange, 200, player.toString());
                    break;
                case "/usernames":
                    Map<String, String> names = new LinkedHashMap<>();
                    for (String one : q.getOrDefault("uuids", "").split(",")) {
                        String name = Backend.names.get(Backend.cleanUuid(one));
                        if (name != null) names.put(one, name);
                    }
                    send(exchange, 200, gson.toJson(names));
                    break;
                case "/blacklist":
                    String owner = findUuid(q.get("identifier"));
                    String[] list = owner == null ? null : blacklists.get(owner + "/" + q.get("type"));
                    if (list == null) send(exchange, 404, "no such blacklist");
                    else send(exchange, 200, gson.toJson(list));
                    break;
                case "/upload_blacklist":
                    send(exchange, 200, upload(uuid, q.get("name"), q.get("type"), body(exchange)));
                    break;
                case "/report_delay":
                    report("report_delay uuid=" + uuid + " delays=" + q.get("delays"));
                    send(exchange, 200, "ok");
                    break;
                case "/backup_delay":
                    report("backup_delay uuid=" + uuid + " delay=" + q.get("delay"));
                    send(exchange, 200, "ok");
                    break;
                case "/profit_stats":
                    Map<String, String> stats = new TreeMap<>(q);
                    stats.remove("key");
                    stats.remove("uuid");
                    report("profit_stats uuid=" + uuid + " " + stats);
                    send(exchange, 200, "ok");
                    break;
                default:
                    send(exchange, 404, "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 400, "bad request: " + e.getMessage());
        }
    }

    /** The uuid for a name or uuid: players.txt first, then the names uploaders gave. */
    private static String findUuid(String identifier) {
        if (identifier == null || identifier.trim().isEmpty()) return null;
        String byName = Backend.uuids.get(identifier.trim().toLowerCase());
        if (byName != null) return byName;
        byName = uploaderNames.get(identifier.trim().toLowerCase());
        return byName != null ? byName : Backend.cleanUuid(identifier);
    }

    private static String addHour(String key) {
        JsonObject result = new JsonObject();
        synchronized (Backend.balances) {
            long balance = Backend.getBalance(key);
            boolean paid = balance >= Backend.PRICE_PER_HOUR;
            if (paid) Backend.setBalance(key, balance - Backend.PRICE_PER_HOUR);
            result.addProperty("success", paid);
            result.addProperty("message", paid
                    ? "Added an hour to your key! Your balance is now " + (balance - Backend.PRICE_PER_HOUR) + " credits."
                    : "You don't have enough balance to add an hour (balance " + balance + ", price " + Backend.PRICE_PER_HOUR + " credits).");
        }
        return result.toString();
    }

    private static List<String> enchantIds() {
        List<String> ids = new ArrayList<>();
        for (Public.UltimateEnchant enchant : Public.UltimateEnchant.values()) {
            if (enchant == Public.UltimateEnchant.NO_ULTIMATE_ENCHANT || enchant == Public.UltimateEnchant.UNRECOGNIZED) continue;
            for (int level = 1; level <= 5; level++) ids.add(enchant.name().toLowerCase() + "-" + level);
        }
        return ids;
    }

    private static String upload(String uuid, String name, String type, String body) {
        if (uuid.isEmpty() || type == null) throw new IllegalArgumentException("uuid and type are needed");
        String[] list = gson.fromJson(body, String[].class);
        blacklists.put(uuid + "/" + type, list == null ? new String[0] : list);
        String identifier = Backend.names.get(uuid);
        if (identifier == null && name != null && !name.trim().isEmpty()) {
            identifier = name.trim();
            uploaderNames.put(identifier.toLowerCase(), uuid);
        }
        if (identifier == null) identifier = uuid;
        report("upload_blacklist uuid=" + uuid + " type=" + type + " entries=" + (list == null ? 0 : list.length));
        JsonObject result = new JsonObject();
        result.addProperty("identifier", identifier);
        return result.toString();
    }

    private static void report(String line) {
        Backend.reports.add(line);
        Backend.log(line);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
