/*
 * Entry point of the Forge mod on the client. Pre-init loads preferences. Init starts the backend
 * connection, registers five client commands and a key bind, and attaches six event-bus listeners.
 * A signing-certificate mismatch ends the process. The static config object is shared across the
 * mod. sendMessage is the shared path for showing mod output in the local player's chat: it adds a
 * prefix to each line and uses a lock so that only one thread prints at a time.
 */
package club.alverio.tfm;

import club.alverio.tfm.backend.ConnectionHandler;
import club.alverio.tfm.commands.BlacklistCommand;
import club.alverio.tfm.commands.FlipperChatCommand;
import club.alverio.tfm.commands.TFMCommand;
import club.alverio.tfm.commands.ThresholdCommand;
import club.alverio.tfm.commands.ViewAuctionCommand;
import club.alverio.tfm.helpers.AuctionHouseFetcher;
import club.alverio.tfm.helpers.ButtonRemapper;
import club.alverio.tfm.helpers.KeyBind;
import club.alverio.tfm.helpers.KeyInputHandler;
import club.alverio.tfm.listeners.ToolTipListener;
import club.alverio.tfm.packets.ChatMessageSendHandler;
import club.alverio.tfm.storage.Preferences;
import club.alverio.tfm.storage.SharedSingleton;
import club.alverio.tfm.storage.TFMConfig;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLFingerprintViolationEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

/**
 * Annotation values must be compile-time constants, which is why the id, version and fingerprint
 * are static final literals. Forge checks the jar's signing certificate against
 * certificateFingerprint and fires FMLFingerprintViolationEvent when they differ.
 */
@Mod(
        modid = TFM.MOD_ID,
        version = TFM.VERSION,
        name = "TFM",
        certificateFingerprint = TFM.SIGNATURE
)
public class TFM {
    public static final String MOD_ID = "TFM";
    public static final String VERSION = "1.8.1.5";
    public static final String SIGNATURE = "32d142d222d0a18c9d19d5b88917c7477af1cd28";

    public static TFMConfig config = new TFMConfig();

    /**
     * Marks the config dirty and then writes it at once, instead of leaving the save for later.
     */
    public static void forceSaveConfig() {
        config.markDirty();
        config.writeData();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // Called only for its side effect: the first construction starts the auth, UDP receive and
        // chat-socket threads.
        ConnectionHandler.getInstance();
        // A single fetcher instance is passed to TFMCommand and also registered on the event bus,
        // so the command and the event handlers work on the same state.
        AuctionHouseFetcher fetcher = new AuctionHouseFetcher();

        // Each line adds one client-side command to Forge's client command handler.
        ClientCommandHandler.instance.func_71560_a(new TFMCommand(fetcher));
        ClientCommandHandler.instance.func_71560_a(new ThresholdCommand());
        ClientCommandHandler.instance.func_71560_a(new ViewAuctionCommand());
        ClientCommandHandler.instance.func_71560_a(new BlacklistCommand());
        ClientCommandHandler.instance.func_71560_a(new FlipperChatCommand());

        KeyBind.register();

        // From here on, these objects receive Forge events.
        MinecraftForge.EVENT_BUS.register(fetcher);
        MinecraftForge.EVENT_BUS.register(SharedSingleton.getInstance());
        MinecraftForge.EVENT_BUS.register(new KeyInputHandler());
        MinecraftForge.EVENT_BUS.register(new ChatMessageSendHandler());
        MinecraftForge.EVENT_BUS.register(new ButtonRemapper());
        MinecraftForge.EVENT_BUS.register(new ToolTipListener());
    }

    @Mod.EventHandler
    public void onFingerprintViolation(FMLFingerprintViolationEvent event) {
        System.out.println("Fingerprint Violation Detected. Crashing the game to protect you from possible token loggers/RATs.");
        // Exit status 1 stops the game before any further mod code runs.
        Runtime.getRuntime().exit(1);
    }

    // Send chat message
    private static final Lock chatLock = new ReentrantLock();

    /**
     * Rebuilds the component from its text and style only. With the prefix on and bold off,
     * "hi\nyo" becomes GOLD "TFM" DARK_GRAY "> " RESET "hi" on each line. With bold on, BOLD
     * follows GOLD and the separator is " > ".
     */
    public static void sendMessage(ChatComponentText message) {
        String text = message.func_150261_e();

        String prefix = "";
        String[] splitText = text.split("\n");

        if(TFMConfig.prefix) {
            prefix += EnumChatFormatting.GOLD;
            String appendToPrefix = "> ";
            if(TFMConfig.prefixBold) {
                prefix += EnumChatFormatting.BOLD;
                appendToPrefix = " > ";
            }
            prefix += "TFM" + EnumChatFormatting.DARK_GRAY + appendToPrefix;
        }

        for(int i = 0; i < splitText.length; ++i) {
            // Empty lines, as in "a\n\nb", stay empty and get no prefix. String.split also drops
            // trailing empty strings, so trailing newlines are lost in the join.
            if(!splitText[i].equals("")) {
                // RESET stops the prefix's colour and bold from carrying over into the message
                // text.
                splitText[i] = (prefix + EnumChatFormatting.RESET + splitText[i]);
            }
        }

        text = String.join("\n", splitText);

        ChatStyle style = message.func_150256_b();
        message = new ChatComponentText(text);
        // The new component gets the original style back, so colours or click events set on the
        // caller's style are kept.
        message.func_150255_a(style);

        // Runs before the lock is taken, so a caller waiting here does not hold chatLock.
        AuctionHouseFetcher.waitForPlayer();
        chatLock.lock();
        try {
            Minecraft.func_71410_x().field_71439_g.func_145747_a(message);
        } catch (NullPointerException ex) {
            // no player to show the message to
            return;
        } finally {
            chatLock.unlock();
        }
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Forge runs pre-init before init, so preferences are loaded before connections start and
        // listeners are registered.
        Preferences.onInit(event);
    }
}
