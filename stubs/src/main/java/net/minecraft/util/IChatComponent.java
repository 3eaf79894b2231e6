// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.util;

public interface IChatComponent {
    String func_150261_e();

    String func_150260_c();

    String func_150254_d();

    ChatStyle func_150256_b();

    IChatComponent func_150255_a(ChatStyle style);
}
