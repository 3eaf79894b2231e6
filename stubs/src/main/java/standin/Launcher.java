// Stand-in for the game's launcher with FML: it loads TFM as Forge would and drives the game
// stand-in (ticks, HUD, screens), with standard input as the chat box. Not a real launcher.
package standin;

import com.mojang.authlib.GameProfile;

import gg.essential.vigilance.gui.SettingsGui;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.NetworkManager;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

public class Launcher {
    /**
     * Every printed line, for the tests.
     */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    public static Object mod;
    private static String lastHud;
    private static long lastHudTime;

    public static void print(String line) {
        System.out.println(line);
        log.add(line);
    }

    /**
     * Arguments: the player's name and UUID, and the run directory (the working directory by
     * default, since TFM keeps config/tfm/ relative to it).
     */
    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "Steve";
        UUID uuid = args.length > 1 ? UUID.fromString(args[1].replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"))
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        start(name, uuid, new File(args.length > 2 ? args[2] : "."));

        Thread ticker = new Thread(() -> {
            while (true) {
                tick();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            type(line);
        }
        System.exit(0);
    }

    /**
     * FML's part: construct the mod, preInit, init; then the game's: the player and its
     * connection to the server.
     */
    public static synchronized void start(String name, UUID uuid, File runDirectory) throws Exception {
        File configDirectory = new File(runDirectory, "config");
        configDirectory.mkdirs();
        mod = Class.forName("club.alverio.tfm.TFM").newInstance();
        fire(new FMLPreInitializationEvent(configDirectory));
        fire(new FMLInitializationEvent());

        NetworkManager manager = new NetworkManager();
        Minecraft.func_71410_x().field_71439_g = new EntityPlayerSP(new GameProfile(uuid, name), new NetHandlerPlayClient(manager));
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientConnectedToServerEvent(manager, false, "MODDED"));
    }

    /**
     * Calls the mod's @Mod.EventHandler methods that take this event.
     */
    public static void fire(Object event) throws Exception {
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(mod, event);
            }
        }
    }

    /**
     * One game tick and frame: the player tick, the HUD, the open screen.
     */
    public static synchronized void tick() {
        Minecraft minecraft = Minecraft.func_71410_x();
        try {
            // Only the END phase is posted here, while the game also posts a START phase before it
            // on every player tick.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, minecraft.field_71439_g));
            minecraft.field_71466_p.drawn.clear();
            minecraft.field_71466_p.colours.clear();
            // Only the TEXT element is posted, with partial ticks 0, while Forge posts a Post
            // event for each overlay element it draws.
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(0, new ScaledResolution(minecraft), RenderGameOverlayEvent.ElementType.TEXT));
            String hud = String.join(" ", minecraft.field_71466_p.drawn);
            if (!hud.equals(lastHud) && System.currentTimeMillis() - lastHudTime >= 1000) {
                print("[hud] " + hud);
                lastHud = hud;
                lastHudTime = System.currentTimeMillis();
            }
            GuiScreen screen = minecraft.field_71462_r;
            if (screen != null) {
                screen.func_73863_a(0, 0, 0);
                MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(screen, 0, 0, 0));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * A line typed in the chat box, or in the settings screen while it is open.
     */
    public static synchronized void type(String line) {
        Minecraft minecraft = Minecraft.func_71410_x();
        GuiScreen screen = minecraft.field_71462_r;
        if (screen instanceof SettingsGui) {
            int equals = line.indexOf('=');
            if (line.isEmpty()) {
                minecraft.func_147108_a(null);
            } else if (equals > 0) {
                ((SettingsGui) screen).set(line.substring(0, equals), line.substring(equals + 1));
            } else {
                ((SettingsGui) screen).click(line);
            }
            return;
        }
        if (line.isEmpty()) {
            return;
        }
        if (line.startsWith("/") && ClientCommandHandler.instance.func_71556_a(minecraft.field_71439_g, line) != 0) {
            return;
        }
        minecraft.field_71439_g.func_71165_d(line);
    }
}
