/*
 * Loads a Java-serialized preferences object from the tfm folder under the mod configuration
 * directory, keeps it as a static singleton, and moves its values into TFMConfig. onInit is the
 * entry point: it calls load, which reads the file or falls back to a default instance, and then
 * fills in the folder and an empty blacklist if needed. If the file exists, the stored settings
 * are copied to TFMConfig, the config is saved through TFM, and the file is deleted, so the move
 * happens once.
 */
package club.alverio.tfm.storage;

import club.alverio.tfm.TFM;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

public class Preferences implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Set by the constructor or by deserialization in load; load does nothing once it is set.
     */
    public static transient Preferences instance = null;
    public String folder;
    public String filePath;

    public boolean enabled = false;
    public boolean useTarget;
    boolean taxEnabled;
    double threshold;
    double percentThreshold;

    private String apiKey = "";

    private double maxCost;
    private boolean maxCostChecked;

    /**
     * Returns -1 until maxCostChecked is true: a fresh instance, or a deserialized one whose flag
     * was stored false, has maxCost overwritten with -1 on the first call. After setMaxCost, the
     * stored value is returned unchanged.
     */
    public double getMaxCost() {
        if (!maxCostChecked)
            maxCost = -1;
        maxCostChecked = true;
        return maxCost;
    }

    public void setMaxCost(double newMaxCost) {
        maxCostChecked = true;
        maxCost = newMaxCost;
    }

    public HashSet<String> blackList;

    public float counterXMultiplier = 0;
    public float counterYMultiplier = 0;
    public float counterScale = 1;
    public boolean counterEnabled = true;
    public boolean soundsEnabled = true;

    /**
     * Scales the stored multiplier by the func_78326_a value of a new ScaledResolution, then
     * divides by counterScale; for example, multiplier 0.5, value 480 and scale 2 give round(0.5 *
     * 480 / 2) = 120.
     */
    public int getCounterX() {
        ScaledResolution resolution = new ScaledResolution(Minecraft.func_71410_x());
        return Math.round(counterXMultiplier * resolution.func_78326_a() / counterScale);
    }

    public int getCounterY() {
        ScaledResolution resolution = new ScaledResolution(Minecraft.func_71410_x());
        return Math.round(counterYMultiplier * resolution.func_78328_b() / counterScale);
    }

    public void setApiKey(String newKey) {
        apiKey = newKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * Private, so instances come only from onInit or load. Deserialization does not run this
     * constructor, so these defaults apply only to fresh instances.
     */
    private Preferences() {
        taxEnabled = true;
        threshold = 0;
        maxCost = -1;
        instance = this;
    }

    public static void onInit(FMLPreInitializationEvent event) {
        System.out.println("Preinit started...");
        String folder = event.getModConfigurationDirectory().getAbsolutePath() + "/tfm";
        try {
            String filePath = folder + "/preferences";
            System.out.println("Loading preferences.");
            // load sets instance.filePath on both the read and fallback paths, and the Paths.get
            // below relies on it.
            load(filePath);
        } catch (ClassNotFoundException e) {
            new Preferences();
        }
        instance.folder = folder;
        // A fresh instance, or a stored one saved without a blacklist, has null here, so a
        // non-null set is passed to TFMConfig.setItemBlacklist.
        if (instance.blackList == null) {
            instance.blackList = new HashSet<>();
        }

        Path file = Paths.get(instance.filePath);
        // Copies values only when the file is on disk. After it is deleted, later starts build a
        // default instance and copy nothing.
        if (Files.exists(file)) {
            TFMConfig.apiKey = instance.apiKey;
            TFMConfig.counterEnabled = instance.counterEnabled;
            TFMConfig.useClipboard = instance.useClipboard;
            TFMConfig.soundsEnabled = instance.soundsEnabled;
            TFMConfig.setItemBlacklist(instance.blackList);
            TFMConfig.counterScale = instance.counterScale;
            TFMConfig.counterXMultiplier = instance.counterXMultiplier;
            TFMConfig.counterYMultiplier = instance.counterYMultiplier;
            TFMConfig.enabled = instance.enabled;
            TFMConfig.setMaxCost(instance.getMaxCost());
            TFMConfig.setThreshold(instance.threshold);
            TFMConfig.taxEnabled = instance.taxEnabled;
            TFMConfig.useTarget = instance.useTarget;
            TFMConfig.setPercentThreshold(instance.percentThreshold);
            TFM.forceSaveConfig();

            try {
                // Deleting the file makes the copy one-shot; a failed delete is only printed, so
                // the same values would be copied again on the next start.
                Files.deleteIfExists(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean useClipboard = false;

    /**
     * A missing or unreadable file, or an unknown class in the stream, is caught here and replaced
     * by a default instance.
     */
    public static void load(String filePath) throws ClassNotFoundException {
        if (instance != null) {
            return;
        }
        try (FileInputStream loadingFileStream = new FileInputStream(filePath)) {
            try (ObjectInputStream objectStream = new ObjectInputStream(loadingFileStream)) {
                instance = (Preferences) objectStream.readObject();
                System.out.println("preferences loaded!");
            }
        } catch (IOException | ClassNotFoundException e) {
            new Preferences();
        }
        instance.filePath = filePath;
    }

    /**
     * Hook called by Java serialization: if a singleton already exists, the stream returns it
     * instead of the copy just read. During load, instance is still null, so the read object is
     * kept.
     */
    private Object readResolve() {
        if (instance != null) {
            return instance;
        }
        return this;
    }
}
