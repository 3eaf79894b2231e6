// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.command;

public class WrongUsageException extends CommandException {
    public WrongUsageException(String message, Object... args) {
        // The game adds no prefix; its handler wraps the message as usage.
        super("Usage: " + message, args);
    }
}
