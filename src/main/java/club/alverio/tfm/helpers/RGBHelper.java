package club.alverio.tfm.helpers;

public class RGBHelper {
    /**
     * Packs the channels (0-255 each) into the ARGB int the game draws with.
     */
    public static int RGBA(int r, int g, int b, int a) {
        // Each channel is masked to 8 bits, so 256 wraps to 0 instead of spilling into the next
        // channel.
        return (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255);
    }
}
