// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

import net.minecraft.network.play.client.C01PacketChatMessage;
import standin.Launcher;

/**
 * The connection to the game server: a local Netty channel whose last handler is this one, named
 * packet_handler. What a write carries through the pipeline to its far end is what the server
 * gets, and it is printed.
 */
public class NetworkManager extends ChannelInboundHandlerAdapter {
    private final EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter());

    public NetworkManager() {
        channel.pipeline().addLast("packet_handler", this);
    }

    public Channel channel() {
        return channel;
    }

    public synchronized void func_179290_a(Packet packet) {
        channel.writeAndFlush(packet);
        Object sent;
        while ((sent = channel.readOutbound()) != null) {
            if (sent instanceof C01PacketChatMessage) {
                Launcher.print("[server] " + ((C01PacketChatMessage) sent).func_149439_c());
            }
        }
    }
}
