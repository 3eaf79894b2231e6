package club.alverio.tfm;

import club.alverio.tfm.backend.ConnectionHandler;
import club.alverio.tfm.models.messages.Public;
import club.alverio.tfm.storage.Preferences;
import club.alverio.tfm.storage.TFMConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.UUID;
import java.util.stream.Stream;

import standin.Backend;
import standin.Launcher;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Loads TFM once for all the tests the way the launcher does, with a legacy preferences file to
 * migrate and the backend stand-in beside it; then plays the player and the servers.
 */
public final class Game {
    public static final String NAME = "Steve";
    public static final String UUID_STRING = "5627dd98e6be3c21b8a8e92344183641";

    private static boolean started = false;

    public static synchronized void boot() throws Exception {
        if (started) {
            return;
        }
        started = true;
        File config = new File("config");
        if (config.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(config.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        new File("config/tfm").mkdirs();
        writeLegacyPreferences(new File("config/tfm/preferences"));
        Backend.start();
        Launcher.start(NAME, UUID.fromString(UUID_STRING.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5")), new File("."));
    }

    /**
     * A file as an old TFM wrote it, before max cost existed: maxCost 0, never checked.
     */
    private static void writeLegacyPreferences(File file) throws Exception {
        Constructor<Preferences> constructor = Preferences.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Preferences legacy = constructor.newInstance();
        set(legacy, "threshold", 3_000_000D);
        set(legacy, "percentThreshold", 4D);
        set(legacy, "maxCost", 0D);
        set(legacy, "enabled", true);
        legacy.blackList = new HashSet<>(Arrays.asList("HYPERION_+_LEGENDARY"));
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(legacy);
        }
        Preferences.instance = null;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = Preferences.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public static int mark() {
        return Launcher.log.size();
    }

    /**
     * The first line printed since mark that contains text, waiting up to ten seconds for it.
     */
    public static String await(int mark, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            String line = find(mark, text);
            if (line != null) {
                return line;
            }
            Thread.sleep(20);
        }
        fail("no line with \"" + text + "\" in " + Launcher.log.subList(mark, Launcher.log.size()));
        return null;
    }

    public static String find(int mark, String text) {
        synchronized (Launcher.log) {
            for (String line : Launcher.log.subList(mark, Launcher.log.size())) {
                if (line.contains(text)) {
                    return line;
                }
            }
        }
        return null;
    }

    /**
     * Types a line into the chat box and returns the mark before it.
     */
    public static int type(String line) {
        int mark = mark();
        Launcher.type(line);
        return mark;
    }

    /**
     * Plays the licence server: a ServerMessage from 127.0.0.1 to the mod's own socket.
     */
    public static void send(Public.ServerMessage message) throws Exception {
        byte[] data = message.toByteArray();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        try (DatagramSocket socket = new DatagramSocket(0, local)) {
            socket.send(new DatagramPacket(data, data.length, local, ConnectionHandler.getInstance().socket.getLocalPort()));
        }
    }

    public static Public.FlipData.Builder flip(String auctionUuid, String name, int price, int lowBin, int target) {
        return Public.FlipData.newBuilder().setAuctionUuid(auctionUuid).setColouredName(name).setItemId("ASPECT_OF_THE_END_+_RARE")
                .setPrice(price).setLowBin(lowBin).setTarget(target).setVolume(100).setItemUuid(UUID.randomUUID().toString());
    }

    public static void sendFlip(Public.FlipData.Builder flip) throws Exception {
        send(Public.ServerMessage.newBuilder().setFlipMessage(flip).build());
    }

    /**
     * A deal that passes every filter (price 100, worth 1000), shown and kept as a known auction.
     */
    public static void deal(String uuid, String name, String itemUuid) throws Exception {
        double threshold = TFMConfig.getThreshold(), percent = TFMConfig.getPercentThreshold(), maxCost = TFMConfig.getMaxCost();
        boolean enabled = TFMConfig.enabled;
        TFMConfig.setThreshold(0);
        TFMConfig.setPercentThreshold(0);
        TFMConfig.setMaxCost(-1);
        TFMConfig.enabled = true;
        try {
            int mark = mark();
            sendFlip(flip(uuid, name, 100, 1000, 1000).setItemUuid(itemUuid));
            await(mark, "{click: /internalviewauction " + uuid + "}");
        } finally {
            TFMConfig.setThreshold(threshold);
            TFMConfig.setPercentThreshold(percent);
            TFMConfig.setMaxCost(maxCost);
            TFMConfig.enabled = enabled;
        }
    }
}
