// Stand-in for Essential's UniversalCraft: UDesktop prints the address instead of opening a browser.
package gg.essential.universal;

import java.net.URI;

import standin.Launcher;

public class UDesktop {
    /**
     * Always true, unlike UniversalCraft's, which reports failure.
     */
    public static boolean browse(URI uri) {
        Launcher.print("[browse] " + uri);
        return true;
    }
}
