// Stand-in for Minecraft Forge / FML for 1.8.9, written from the calls TFM makes; not the real class.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent extends FMLEvent {
}
