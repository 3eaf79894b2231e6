// Stands in for the TFM backend's flipper-chat WebSocket server (a server that can't be had):
// at /connect, relays each ChatMessage to every client and refuses empty or too long ones.
package standin;

import club.alverio.tfm.models.messages.Public;

import com.google.protobuf.InvalidProtocolBufferException;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

class BackendChat extends WebSocketServer {
    static final int MAX_LENGTH = 256;

    private final CountDownLatch ready = new CountDownLatch(1);
    private volatile Exception failure;

    private BackendChat(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts the server and returns once it listens. */
    static void start(int port) throws Exception {
        BackendChat server = new BackendChat(port);
        server.setDaemon(true);
        server.start();
        if (!server.ready.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("chat server did not start");
        if (server.failure != null) throw server.failure;
    }

    @Override
    public void onStart() {
        ready.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        if (!path.equals("/connect") && !path.startsWith("/connect?")) {
            conn.close(1008, "unknown path " + path);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        fail(conn, "Chat messages are sent as binary frames.");
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer bytes) {
        Public.ChatMessage message;
        try {
            message = Public.ChatMessage.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            fail(conn, "That chat message could not be read.");
            return;
        }
        String text = message.getMessage().trim();
        if (text.isEmpty()) {
            fail(conn, "You can't send an empty message.");
        } else if (message.getMessage().length() > MAX_LENGTH) {
            fail(conn, "Your message is too long (at most " + MAX_LENGTH + " characters).");
        } else {
            Backend.log("chat " + message.getUsername() + ": " + message.getMessage());
            broadcast(Public.ChatServerMessage.newBuilder().setChatMessage(message).build().toByteArray());
        }
    }

    private static void fail(WebSocket conn, String reason) {
        Public.ChatServerMessage answer = Public.ChatServerMessage.newBuilder()
                .setChatFail(Public.ChatFail.newBuilder().setReason(reason)).build();
        conn.send(answer.toByteArray());
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            // The server itself failed, e.g. the port is taken.
            failure = ex;
            ready.countDown();
        } else {
            ex.printStackTrace();
        }
    }
}
