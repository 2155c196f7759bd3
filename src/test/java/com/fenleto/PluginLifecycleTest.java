package com.fenleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import standin.StandinPlayer;

class PluginLifecycleTest extends StandinTest {
    @Test
    void enableWritesConfigAndDisableSavesWhatTheNextEnableReads() throws Exception {
        assertTrue(new File(dir, "config.yml").isFile());
        run("console sv admin givepart Alex basic_rig_frame", "place Alex 0 64 0",
                "console stockvein admin addbtc Alex 2", "console sv admin tech part Quartz_Labs turbo_gpu");
        for (String name : new String[] {"rigs.yml", "players.yml", "tech-releases.yml"}) {
            Files.delete(new File(dir, name).toPath());
        }

        restart();

        for (String name : new String[] {"rigs.yml", "players.yml", "tech-releases.yml"}) {
            assertTrue(new File(dir, name).isFile(), name);
        }
        String out = run("join Alex", "Alex sv btc", "Alex sv stats");
        assertTrue(out.contains("Fake Bitcoin: 2.00000000 BTC"), out);
        assertTrue(out.contains("Rigs: 1"), out);
        assertEquals(StandinPlayer.offlineId("Alex"), plugin().rigManager().getRig("world_0_64_0").orElseThrow().owner());
        assertTrue(plugin().techReleaseManager().isReleased(plugin().partRegistry().get("turbo_gpu").orElseThrow()));
    }

    @Test
    void rentalsAndCooldownsSurviveARestart() throws Exception {
        run("console sv admin givepart Alex budget_vps_contract", "use Alex");
        long cooldown = System.currentTimeMillis() + 60_000L;
        data("Alex").setHackCooldownUntil(cooldown);

        restart();

        var data = data("Alex");
        assertEquals(cooldown, data.hackCooldownUntil());
        assertEquals(1, data.rentals().size());
        assertEquals("budget_vps_contract", data.rentals().get(0).partId());
        assertFalse(data.rentals().get(0).suspended());
    }
}
