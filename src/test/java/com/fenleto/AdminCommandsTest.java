package com.fenleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenleto.tech.TechReleaseManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class AdminCommandsTest extends StandinTest {
    @Test
    void reloadReadsTheConfigAgainAndSaveWritesTheData() throws Exception {
        Path config = dir.toPath().resolve("config.yml");
        Files.writeString(config, Files.readString(config).replace("prefix: \"&8[&aStock Vein&8] &7\"", "prefix: \"&8[&aSV&8] \""));
        assertEquals("[Admin] [SV] Reloaded Stock Vein.", run("Admin sv admin reload"));

        Files.deleteIfExists(dir.toPath().resolve("rigs.yml"));
        assertTrue(run("Admin sv save").contains("Saved rigs, players, and tech releases."));
        assertTrue(Files.exists(dir.toPath().resolve("rigs.yml")));
    }

    @Test
    void givepartGivesSignedPartsToAnOnlinePlayer() {
        assertTrue(run("console sv admin givepart Alex basic_psu 3", "look Alex").contains("0: Basic PSU x3"));
        assertTrue(run("console sv give Alex basic_psu 999").contains("Gave 64x Basic PSU to Alex."));
        assertTrue(run("console sv admin givepart Alex no_such_part").contains("Unknown part id."));
        assertTrue(run("console sv admin givepart Nobody basic_psu").contains("Player not found."));
        assertTrue(run("console sv admin givepart Alex").contains("Usage: /sv admin givepart <player> <partId> [amount]"));
    }

    @Test
    void btcCommandsAreBoundedAndValidated() {
        assertTrue(run("console sv admin addbtc Alex 5").contains("Added 5.00000000 BTC to Alex."));
        run("console sv addbtc Alex 5000");
        assertEquals(1005.0, data("Alex").fakeBitcoin(), "one command adds at most security.max-fake-btc-command-amount");
        run("console sv admin takebtc Alex 1000", "console sv admin takebtc Alex 10");
        assertEquals(0.0, data("Alex").fakeBitcoin(), "never below zero");
        assertTrue(run("console sv admin addbtc Alex -1").contains("Invalid BTC amount."));
        assertTrue(run("console sv admin takebtc Alex NaN").contains("Invalid BTC amount."));
        assertEquals(0.0, data("Alex").fakeBitcoin());
        assertTrue(run("console sv admin setbtc Alex 2.5").contains("Set Alex Fake BTC to 2.50000000."));
        assertTrue(run("console sv admin setbtc Alex abc").contains("Invalid BTC amount."));
        assertEquals(2.5, data("Alex").fakeBitcoin(), "a bad amount leaves the balance as it was");
        plugin().getConfig().set("security.max-fake-btc-balance", 2.0);
        run("console sv admin addbtc Alex 1");
        assertEquals(2.0, data("Alex").fakeBitcoin(), "capped by the balance limit");
        run("console sv admin setbtc Alex 0");
        assertEquals(0.0, data("Alex").fakeBitcoin(), "zero is a valid balance to set");
    }

    @Test
    void blackMarketForceAndStatus() {
        assertTrue(run("console sv admin blackmarket").contains("Unknown signal inactive."));
        String out = run("console sv bm force 30");
        assertTrue(out.contains("[Alex] [Stock Vein] A strange signal flickers through the network..."), out);
        assertTrue(out.contains("Black Market forced for 30 minutes."), out);
        assertTrue(run("console sv admin bm status").contains("Unknown signal active for 30 minutes."));
        assertTrue(run("console sv bm force 9999").contains("forced for 180 minutes"));
    }

    @Test
    void techCommandsReleaseOneItemAtATime() {
        TechReleaseManager tech = plugin().techReleaseManager();
        int total = tech.publicItemCount();
        assertTrue(run("console sv admin tech status").contains("Released items: 10/" + total + " (" + (total - 10) + " locked)."));

        String forced = run("console sv admin tech force Quartz_Labs 2");
        assertTrue(forced.contains("Quartz Labs released new tech: ") && forced.contains("Wave: 2."), forced);
        assertEquals(11, tech.releasedItemCount());
        assertTrue(run("console sv tech roll").contains("Released exactly one new company tech item."));
        assertEquals(12, tech.releasedItemCount());

        String queue = run("console sv admin tech queue 1");
        String next = tech.previewNext(1, 1).get(0).id();
        assertTrue(queue.contains("- " + next + " = "), queue);
        assertTrue(run("console sv admin tech part EnderCompute " + next).contains("Released exactly that item."));
        assertFalse(run("console sv admin tech queue 1").contains("- " + next + " = "));
        assertTrue(run("console sv admin tech part EnderCompute signal_scrambler").contains("Unknown public part id."));

        run("console sv admin tech unlockall");
        assertEquals(total, tech.releasedItemCount());
        assertTrue(run("console sv admin tech roll").contains("All public tech items are already released."));
        assertTrue(run("console sv admin tech reset").contains("Reset company tech releases to the starter item set."));
        assertEquals(10, tech.releasedItemCount());
        assertEquals(1, tech.releasedLevel());
    }

    @Test
    void auditShowsAPlayersSetup() {
        run("console sv admin givepart Alex basic_rig_frame", "place Alex 0 64 0", "console sv admin addbtc Alex 3");
        String out = run("console sv admin audit Alex");
        assertTrue(out.contains("Audit: Alex") && out.contains("Fake BTC: 3.00000000") && out.contains("Rigs: 1 | Rentals: 0"), out);
    }

    @Test
    void adminWordsWithoutPermissionAnswerNoPermission() {
        for (String line : new String[] {"Alex sv admin givepart Alex basic_psu", "Alex sv givepart Alex basic_psu", "Alex sv addbtc Alex 5",
                "Alex sv admin reload", "Alex sv tech unlockall", "Alex sv bm force 10"}) {
            assertEquals("[Alex] [Stock Vein] No permission.", run(line), line);
        }
        assertTrue(run("look Alex").endsWith("[look] inventory:"));
        assertEquals(0.0, data("Alex").fakeBitcoin());
        assertEquals(10, plugin().techReleaseManager().releasedItemCount());
        assertFalse(plugin().blackMarketManager().isActive());
    }
}
