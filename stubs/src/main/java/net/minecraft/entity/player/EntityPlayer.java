// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public abstract class EntityPlayer {
    private final GameProfile profile;

    public EntityPlayer(GameProfile profile) {
        this.profile = profile;
    }

    public static UUID func_146094_a(GameProfile profile) {
        // A null id stays null here; the game derives one from the name.
        return profile.getId();
    }

    public GameProfile func_146103_bH() {
        return profile;
    }
}
