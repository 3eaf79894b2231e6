/*
 * Checks that a fingerprint violation prints a warning and stops the whole process with status 1.
 * The test starts this class's main in a new JVM on the same classpath. main fires the violation
 * event at a fresh TFM and prints "still running" only if that call returns.
 */
package club.alverio.tfm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import net.minecraftforge.fml.common.event.FMLFingerprintViolationEvent;

import standin.Launcher;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// Job 21, in a child JVM since the mod ends its process
class FingerprintTest {
    public static void main(String[] args) throws Exception {
        Launcher.mod = new TFM();
        Launcher.fire(new FMLFingerprintViolationEvent(false, null, Collections.emptySet(), TFM.SIGNATURE));
        System.out.println("still running");
    }

    @Test
    void aViolationPrintsTheWarningAndExitsWithStatusOne() throws Exception {
        File dir = Files.createTempDirectory("tfm-fingerprint").toFile();
        // The child runs in this temporary directory, which has an empty config folder.
        new File(dir, "config").mkdir();
        File out = new File(dir, "out.txt");
        // Under surefire the test classpath is held in its own property, and java.class.path is
        // the fallback; standard error is merged into the file so the warning is found on either
        // stream.
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), FingerprintTest.class.getName())
                .directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        // Fails if the child has not ended within 60 seconds.
        assertTrue(child.waitFor(60, TimeUnit.SECONDS));
        // A normal return from main would give status 0, so 1 shows that the process was ended
        // during the event.
        assertEquals(1, child.exitValue());
        String printed = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(printed.contains("Fingerprint Violation Detected") && !printed.contains("still running"), printed);
    }
}
