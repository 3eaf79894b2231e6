/*
 * Keeps the mod's links to the backend. A single UDP socket is shared by two loops: an auth loop
 * that sends the same datagram to every listed server, and a receive loop. The receive loop keeps
 * only datagrams from addresses those hosts resolve to and hands the parsed ServerMessages to
 * ServerMessageHandler on a pool of 32 threads. The constructor starts both loops and the first
 * chat WebSocket connect, so the first getInstance call brings everything up. reconnectSocket
 * retries the chat WebSocket with a growing delay.
 */
package club.alverio.tfm.backend;

import club.alverio.tfm.helpers.AuctionHouseFetcher;
import club.alverio.tfm.models.messages.Public;
import club.alverio.tfm.storage.TFMConfig;

import com.google.protobuf.InvalidProtocolBufferException;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConnectionHandler {
    private static final Logger logger = LogManager.getLogger(ConnectionHandler.class);

    /**
     * Parallel to connectionPorts: entry i here is sent to port i there, so the two arrays must
     * stay the same length.
     */
    public final String[] connectionUrls = new String[] {
            "tfm-1.server.example",
            "tfm-2.server.example",
            "tfm-3.server.example",
            "tfm-4.server.example",
            "tfm-5.server.example"
    };

    public final int[] connectionPorts = new int[] {
            9923,
            9923,
            9923,
            9923,
            9923
    };

    /**
     * Creating this socket can throw SocketException, which is why the constructor declares it.
     */
    public final DatagramSocket socket = new DatagramSocket();

    private static final WebSocketFactory wsFactory = new WebSocketFactory();
    /**
     * At most 32 server messages are handled at once; further ones wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(32);
    private static ConnectionHandler instance = null;

    private final ServerMessageHandler handler;

    private ConnectionHandler() throws SocketException {
        // The instance is set before the threads start. If the socket cannot be created,
        // getInstance returns null.
        instance = this;
        handler = new ServerMessageHandler();

        new Thread(this::runAuthLoop).start();
        new Thread(this::runReceiveLoop).start();
        new Thread(() -> reconnectSocket(100)).start();
    }

    public static ConnectionHandler getInstance() {
        if(instance == null) {
            try {
                new ConnectionHandler();
            } catch (SocketException e) {
                e.printStackTrace();
            }

        }
        return instance;
    }

    public void sendAuth() {
        logger.info("TFM: Trying to send auth...");

        // Auth carries the configured API key and the player's UUID, wrapped in a ClientMessage
        // envelope.
        Public.AuthRequest.Builder authRequest = Public.AuthRequest.newBuilder()
                .setApiKey(TFMConfig.apiKey)
                .setUuid(AuctionHouseFetcher.getUUID());

        Public.ClientMessage message = Public.ClientMessage.newBuilder().setAuthRequest(authRequest).build();

        sendBytesToAll(message.toByteArray());
        logger.info("TFM: Auth sent.");
    }

    /**
     * Loops over connectionUrls by index, so the same bytes go to every server.
     */
    public void sendBytesToAll(byte[] message) {
        for(int i = 0; i < connectionUrls.length; ++i) {
            sendBytes(i, message);
        }
    }

    public void sendBytes(int serverIndex, byte[] message) {
        DatagramPacket packet;

        try {
            // The host name is resolved on every send. An unresolvable host is skipped after
            // printing the trace, and sendBytesToAll still goes on to the remaining servers.
            packet = new DatagramPacket(message, message.length, InetAddress.getByName(connectionUrls[serverIndex]), connectionPorts[serverIndex]);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return;
        }

        try {
            socket.send(packet);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs the payload with its sender so the receive loop can filter by source address.
     */
    private static class FormedBytesWithAddress {
        byte[] data;
        InetAddress address;

        public FormedBytesWithAddress(byte[] data, InetAddress address) {
            this.data = data;
            this.address = address;
        }
    }

    public FormedBytesWithAddress receiveBytes() {
        // DatagramSocket cuts incoming datagrams longer than this buffer down to its size.
        byte[] buf = new byte[508];

        DatagramPacket packet = new DatagramPacket(buf, buf.length);

        try {
            socket.receive(packet);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Copies only the received length, so the parser never sees unused buffer bytes.
        byte[] data = new byte[packet.getLength()];
        System.arraycopy(buf, 0, data, 0, data.length);

        return new FormedBytesWithAddress(data, packet.getAddress());
    }

    public void runReceiveLoop() {
        while(true) {
            logger.info("TFM: Ready to receive data!");
            FormedBytesWithAddress data = receiveBytes();
            logger.info("TFM: Data received!");

            if(!isServerAddress(data.address)) {
                logger.info("TFM: Ignoring data from unknown address: {}", data.address);
                continue;
            }

            // Parsing and handling run on the pool, so this loop can go straight back to
            // receiving.
            executor.execute(() -> {
                // Get protobuf object
                Public.ServerMessage message;

                try {
                    message = Public.ServerMessage.parseFrom(data.data);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    logger.info("TFM: Message Received, from: {}, message: {}", data.address, message);
                    handler.handleMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Resolves each server host on every call and accepts a match with any of its addresses. An
     * unresolvable host is logged and skipped.
     */
    private boolean isServerAddress(InetAddress address) {
        if(address == null) {
            return false;
        }

        for(String url : connectionUrls) {
            try {
                for(InetAddress serverAddress : InetAddress.getAllByName(url)) {
                    if(serverAddress.equals(address)) {
                        return true;
                    }
                }
            } catch (UnknownHostException e) {
                logger.error("TFM: Could not resolve server address", e);
            }
        }

        return false;
    }

    public void runAuthLoop() {
        while(true) {
            sendAuth();

            try {
                // The wait is 25 s normally and 7 s with fastAuth. The flag is read on every pass,
                // so a change takes effect after the current sleep.
                int sleepTime = 25000;
                if(TFMConfig.fastAuth) {
                    sleepTime = 7000;
                }
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The delay grows by 1.25 on each failed connect, truncated to a long and capped at 20000 ms.
     * Starting from 100, the waits are 100, 125, 156, 195 ms. An interrupted sleep is logged and
     * the attempt goes ahead.
     */
    public static void reconnectSocket(long after) {
        while (true) {
            try {
                Thread.sleep(after);
            } catch (InterruptedException e) {
                logger.error("TFM: Sleep interrupted in reconnectSocket", e);
            }

            try {
                logger.info("TFM: Connecting to socket!");

                // The endpoint can be overridden with the tfm.chat system property. 5000 is the
                // connect timeout in milliseconds.
                WebSocket webSocket = wsFactory.createSocket(System.getProperty("tfm.chat", "ws://chat.server.example/connect"), 5000);

                logger.info("TFM: Connected!");
                // The listener is added before connect, so onConnected reaches ChatSocketHandler
                // and stores the socket.
                webSocket.addListener(ChatSocketHandler.getInstance());
                webSocket.connect();
                // The method returns after the first successful connect. Later drops come back
                // here through onDisconnected.
                return;
            } catch (IOException | WebSocketException e) {
                logger.error("TFM: Error setting up socket", e);
                after = (long) Math.min(after * 1.25, 20000);
            }
        }
    }
}
