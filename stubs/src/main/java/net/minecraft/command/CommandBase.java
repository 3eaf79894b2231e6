// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.List;

public abstract class CommandBase implements ICommand {
    @Override
    public List<String> func_71514_a() {
        return new ArrayList<>();
    }

    public int func_82362_a() {
        return 4;
    }
}
