// Stand-in for Minecraft Forge / FML for 1.8.9, written from the calls TFM makes; not the real class.
package net.minecraftforge.fml.common.network;

import net.minecraft.network.NetworkManager;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Unlike FML's, this stub is not generic and has no handler or side fields.
 */
public class FMLNetworkEvent extends Event {
    public final NetworkManager manager;

    public FMLNetworkEvent(NetworkManager manager) {
        this.manager = manager;
    }

    public static class ClientConnectedToServerEvent extends FMLNetworkEvent {
        public final boolean isLocal;
        public final String connectionType;

        public ClientConnectedToServerEvent(NetworkManager manager, boolean isLocal, String connectionType) {
            super(manager);
            this.isLocal = isLocal;
            this.connectionType = connectionType;
        }
    }
}
