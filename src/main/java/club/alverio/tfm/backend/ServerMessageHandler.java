/*
 * Routes each decoded server message by its type to the AuctionHouseFetcher singleton: flip offers
 * wrapped as AuctionData, auction-house resets, and auth responses filtered by the enabled
 * setting. Any other message case is ignored.
 */
package club.alverio.tfm.backend;

import club.alverio.tfm.helpers.AuctionHouseFetcher;
import club.alverio.tfm.models.AuctionData;
import club.alverio.tfm.models.messages.Public;
import club.alverio.tfm.storage.TFMConfig;

public class ServerMessageHandler {
    public void handleMessage(Public.ServerMessage message) throws InterruptedException {
        switch (message.getMessageCase()) {
            case FLIPMESSAGE:
                AuctionHouseFetcher.instance.handleAuction(new AuctionData(message.getFlipMessage()));
                break;
            case AHRESET:
                AuctionHouseFetcher.instance.markAhDone(message.getAhReset());
                break;
            case AUTHRESPONSE:
                handleAuthResponse(message.getAuthResponse());
                break;
        }
    }

    public void handleAuthResponse(Public.AuthResponse message) {
        // Guard statement
        if(message.getReason() != Public.AuthReason.SUCCESS && !TFMConfig.enabled)
            return;

        AuctionHouseFetcher.instance.handleAuthorisedMessage(message.getReason(), false);
    }
}
