package club.alverio.tfm;

import club.alverio.tfm.storage.TFMConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.fml.client.registry.ClientRegistry;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Order(1)
class LoadTest {
    @Test
    void preInitMigratesTheLegacyFileAndInitRegistersEverything() throws Exception {
        Game.boot();

        // the legacy file is gone, its values live in TFMConfig and its file
        assertFalse(new File("config/tfm/preferences").exists());
        assertEquals(3_000_000D, TFMConfig.getThreshold());
        assertEquals(4D, TFMConfig.getPercentThreshold(), 0.001);
        // written before max cost existed: no maximum, not a maximum of 0
        assertEquals(-1D, TFMConfig.getMaxCost());
        assertTrue(TFMConfig.getItemBlacklist().contains("HYPERION_+_LEGENDARY"));
        String saved = new String(Files.readAllBytes(new File("config/tfm/preferences.toml").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("thresholdString=3m"), saved);
        assertTrue(saved.contains("maxCostString=-1"), saved);

        for (String command : new String[] {"tfm", "threshold", "internalviewauction", "blacklist", "flipperchat", "fc"}) {
            assertTrue(ClientCommandHandler.instance.func_71555_a().containsKey(command), command);
        }
        assertEquals(3, ClientRegistry.keyBindings.size());
        // the handlers are on the bus: a typed line reaches the server through the chat handler's pipeline
        Game.await(Game.type("hello"), "[server] hello");
    }
}
