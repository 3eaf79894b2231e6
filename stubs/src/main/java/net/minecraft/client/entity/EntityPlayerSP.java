// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import standin.Launcher;

public class EntityPlayerSP extends EntityPlayer implements ICommandSender {
    public final NetHandlerPlayClient field_71174_a;

    public EntityPlayerSP(GameProfile profile, NetHandlerPlayClient connection) {
        super(profile);
        this.field_71174_a = connection;
    }

    /**
     * Shows a chat line: printed without colour codes, each line on its own, with the click and
     * hover of its style after the last.
     */
    @Override
    public void func_145747_a(IChatComponent component) {
        // Prints the message instead of adding it to the chat window as the game's player does.
        String[] lines = EnumChatFormatting.func_110646_a(component.func_150254_d()).split("\n");
        ChatStyle style = component.func_150256_b();
        String events = "";
        ClickEvent click = style.func_150235_h();
        if (click != null) {
            events += " {click: " + click.func_150668_b() + "}";
        }
        HoverEvent hover = style.func_150210_i();
        if (hover != null) {
            events += " {hover: " + EnumChatFormatting.func_110646_a(hover.func_150702_b().func_150254_d()).replace("\n", " | ") + "}";
        }
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].isEmpty() || i == lines.length - 1) {
                Launcher.print("[chat] " + lines[i] + (i == lines.length - 1 ? events : ""));
            }
        }
    }

    @Override
    public String func_70005_c_() {
        return func_146103_bH().getName();
    }

    public void func_85030_a(String sound, float volume, float pitch) {
        Launcher.print("[sound] " + sound);
    }

    public void func_71165_d(String message) {
        field_71174_a.func_147297_a(new C01PacketChatMessage(message));
    }

    public void func_71053_j() {
        // Only clears the screen; the game's player also sends a close-window packet for its open
        // container and clears the stack held on the cursor.
        Minecraft.func_71410_x().func_147108_a(null);
    }
}
