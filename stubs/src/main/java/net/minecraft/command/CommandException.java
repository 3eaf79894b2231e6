// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.command;

public class CommandException extends Exception {
    public CommandException(String message, Object... args) {
        // The game keeps args for formatting; this stub drops them.
        super(message);
    }
}
