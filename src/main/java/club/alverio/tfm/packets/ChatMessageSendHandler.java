/*
 * Adds a Netty outbound handler to each server connection's pipeline, just before the game's
 * "packet_handler", so outgoing packets can be inspected. While SharedSingleton's
 * talkInFlipperChat is set, chat text that isn't a command is sent to flipper chat on a new thread
 * and the packet is dropped. Every other packet passes through unchanged.
 */
package club.alverio.tfm.packets;

import club.alverio.tfm.helpers.ChatHelper;
import club.alverio.tfm.storage.SharedSingleton;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

/**
 * While the talk toggle is on, typed chat (not commands) goes to flipper chat instead of the game
 * server.
 */
public class ChatMessageSendHandler {
    private static final String HANDLER_NAME = "tfm_chat_handler";

    @SubscribeEvent
    public void onConnect(FMLNetworkEvent.ClientConnectedToServerEvent event) {
        ChannelPipeline pipeline = event.manager.channel().pipeline();
        // The name check keeps a repeated connect event on the same channel from adding a second
        // handler, which addBefore would refuse with an exception.
        if (pipeline.get(HANDLER_NAME) == null) {
            pipeline.addBefore("packet_handler", HANDLER_NAME, new OutboundChatHandler());
        }
    }

    private static class OutboundChatHandler extends ChannelOutboundHandlerAdapter {
        @Override
        public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
            if (SharedSingleton.getInstance().talkInFlipperChat && msg instanceof C01PacketChatMessage) {
                String text = ((C01PacketChatMessage) msg).func_149439_c();
                if (!text.startsWith("/")) {
                    // getUUID may wait for the player, so send off the network thread
                    new Thread(() -> ChatHelper.sendMessage(text)).start();
                    // Completing the promise tells the writer the packet was sent, though it never
                    // reaches the server.
                    promise.setSuccess();
                    return;
                }
            }
            // Commands, other packets and all chat while the toggle is off continue down the
            // pipeline.
            ctx.write(msg, promise);
        }
    }
}
