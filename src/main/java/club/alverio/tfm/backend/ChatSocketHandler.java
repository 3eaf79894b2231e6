/*
 * Listens on the chat WebSocket. It records the connection state and the current socket in static
 * volatile fields, which sendChatMessage reads. Each binary frame is parsed as a protobuf
 * ChatServerMessage on a new thread; chat messages and chat failures go to ChatHelper. When the
 * socket disconnects, it calls ConnectionHandler.reconnectSocket, which opens a new socket and
 * attaches this same listener instance.
 */
package club.alverio.tfm.backend;

import club.alverio.tfm.helpers.ChatHelper;
import club.alverio.tfm.models.messages.Public;

import com.google.protobuf.InvalidProtocolBufferException;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ChatSocketHandler extends WebSocketAdapter {
    /**
     * Lazy singleton; the constructor stores itself here. getInstance only creates it when the
     * field is null.
     */
    private static ChatSocketHandler instance = null;
    private static volatile boolean connected = false;
    private static final Logger logger = LogManager.getLogger(ChatSocketHandler.class);

    private static volatile WebSocket socket = null;

    private ChatSocketHandler() {
        instance = this;
    }

    public static ChatSocketHandler getInstance() {
        if(instance == null)
            new ChatSocketHandler();

        return instance;
    }

    @Override
    public void onConnected(WebSocket socket, Map<String, List<String>> headers) {
        connected = true;
        // Keeps the live socket so the static sendChatMessage can write to it.
        ChatSocketHandler.socket = socket;
    }

    @Override
    public void onDisconnected(
            WebSocket websocket,
            WebSocketFrame serverCloseFrame,
            WebSocketFrame clientCloseFrame,
            boolean closedByServer
    ) {
        connected = false;
        // Waits 500 ms and then retries in a loop. The call runs on the thread that delivered the
        // disconnect event, so that thread stays busy until a reconnect succeeds.
        ConnectionHandler.reconnectSocket(500);
    }

    @Override
    public void onBinaryMessage(WebSocket socket, byte[] data) {
        // Parsing and handling run on their own thread, so a slow handler does not hold up the
        // socket's reading thread.
        new Thread(() -> {
            final Public.ChatServerMessage message;

            try {
                message = Public.ChatServerMessage.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                logger.error("TFM: Error parsing websocket data", e);
                return;
            }

            // Any message case other than these two is ignored.
            switch (message.getMessageCase()) {
                case CHATMESSAGE:
                    ChatHelper.messageReceived(message.getChatMessage());
                    break;
                case CHATFAIL:
                    ChatHelper.handleChatResponse(message.getChatFail());
                    break;
            }
        }).start();
    }

    public static void sendChatMessage(Public.ChatMessage message) {
        // When the socket is not connected, the message is dropped without a queue or an error.
        if(!connected) {
            return;
        }

        byte[] data = message.toByteArray();
        socket.sendBinary(data);
    }
}
