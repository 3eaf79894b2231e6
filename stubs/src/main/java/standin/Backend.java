// Stands in for the TFM backend (a server that can't be had): the licence server (UDP 9923), the
// HTTP API (BackendApi) and the flipper-chat WebSocket (BackendChat), in one process on 127.0.0.1.
package standin;

import club.alverio.tfm.TFM;
import club.alverio.tfm.models.messages.Public;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts the three servers. The licence server refuses every key (it knows none), and records
 * who asked for the API's online users. Tests call start() in-process and may set balances.
 */
public class Backend {
    public static final int LICENCE_PORT = 9923;
    public static final long PRICE_PER_HOUR = 100;

    private static boolean started = false;
    static String version = TFM.VERSION;
    static int httpPort;
    static int chatPort;

    /** uuid to name and lowercased name to uuid, from players.txt. */
    static final Map<String, String> names = new LinkedHashMap<>();
    static final Map<String, String> uuids = new LinkedHashMap<>();
    static final List<String> itemIds = new ArrayList<>();
    /** uuid to the time its last auth arrived. */
    static final Map<String, Long> lastAuth = new ConcurrentHashMap<>();
    static final Map<String, Long> balances = new ConcurrentHashMap<>();
    /** Every report received (report_delay, backup_delay, profit_stats), as printed. */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? args[0] : null);
        // Stay up until killed.
        Thread.currentThread().join();
    }

    public static void start() {
        start(null);
    }

    /**
     * Starts everything once and returns when all three listen. latestVersion (or system property
     * backend.version) is the version the API calls latest; null means TFM.VERSION.
     */
    public static synchronized void start(String latestVersion) {
        if (started) return;
        if (latestVersion == null) latestVersion = System.getProperty("backend.version");
        if (latestVersion != null) version = latestVersion;
        httpPort = Integer.getInteger("backend.http.port", 9924);
        chatPort = Integer.getInteger("backend.chat.port", 9925);
        try {
            loadData();
            DatagramSocket licence = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), LICENCE_PORT));
            daemon("backend-licence", () -> runLicence(licence));
            BackendApi.start(httpPort);
            BackendChat.start(chatPort);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
        started = true;
        log("licence udp 127.0.0.1:" + LICENCE_PORT + ", api http://127.0.0.1:" + httpPort
                + ", chat ws://127.0.0.1:" + chatPort + "/connect, latest version " + version);
    }

    /** Sets a key's balance (tests only; the API has no way to). */
    public static void setBalance(String key, long amount) {
        balances.put(key, amount);
    }

    public static long getBalance(String key) {
        Long balance = balances.get(key);
        return balance == null ? 0 : balance;
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Dashless, lowercased uuid. */
    static String cleanUuid(String uuid) {
        return uuid == null ? "" : uuid.replace("-", "").trim().toLowerCase();
    }

    static List<String> readLines(String resource) throws IOException {
        List<String> lines = new ArrayList<>();
        InputStream in = Backend.class.getResourceAsStream(resource);
        if (in == null) throw new IOException("missing data file " + resource);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) lines.add(line);
            }
        }
        return lines;
    }

    private static void loadData() throws IOException {
        for (String line : readLines("items.txt")) itemIds.add(line);
        for (String line : readLines("players.txt")) {
            String[] parts = line.split("\\s+");
            names.put(cleanUuid(parts[1]), parts[0]);
            uuids.put(parts[0].toLowerCase(), cleanUuid(parts[1]));
        }
    }

    /** INVALID_FORMAT for an empty or malformed key, else INVALID_KEY: no key is known. */
    static Public.AuthReason judgeKey(String key) {
        return key != null && key.matches("[A-Za-z0-9_-]{1,64}") ? Public.AuthReason.INVALID_KEY : Public.AuthReason.INVALID_FORMAT;
    }

    /** Names (else uuids) of the players whose auth arrived in the last minute. */
    static List<String> onlineUsers() {
        List<String> users = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Long> entry : lastAuth.entrySet()) {
            if (now - entry.getValue() > 60_000) continue;
            String name = names.get(entry.getKey());
            users.add(name != null ? name : entry.getKey());
        }
        Collections.sort(users, String.CASE_INSENSITIVE_ORDER);
        return users;
    }

    private static void runLicence(DatagramSocket socket) {
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
                Public.ClientMessage message = Public.ClientMessage.parseFrom(Arrays.copyOf(buf, packet.getLength()));
                if (!message.hasAuthRequest()) continue;
                Public.AuthRequest request = message.getAuthRequest();
                String uuid = cleanUuid(request.getUuid());
                if (!uuid.isEmpty()) lastAuth.put(uuid, System.currentTimeMillis());
                Public.AuthReason reason = judgeKey(request.getApiKey());
                byte[] answer = Public.ServerMessage.newBuilder()
                        .setAuthResponse(Public.AuthResponse.newBuilder().setReason(reason)).build().toByteArray();
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // A malformed datagram or a failed send: drop it and go on.
                log("licence: " + e);
            }
        }
    }
}
