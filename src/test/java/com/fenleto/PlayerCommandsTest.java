package com.fenleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenleto.rig.RigData;

import org.junit.jupiter.api.Test;

class PlayerCommandsTest extends StandinTest {
    RigData rig(String key) {
        return plugin().rigManager().getRig(key).orElseThrow();
    }

    @Test
    void helpGuideAndConsoleHelp() {
        String help = run("Alex sv help");
        assertTrue(help.contains("[Alex] /sv shop - Open the item shop"), help);
        assertFalse(help.contains("admin"), help);
        assertEquals(help, run("Alex sv nonsense"));
        assertTrue(run("Admin sv help").contains("/sv admin - Admin tools"));
        assertTrue(run("Alex sv guide").contains("How Stock Vein works:"));
        assertEquals("[console] Stock Vein console commands: /sv admin help", run("console sv"));
        assertTrue(run("console sv stats").contains("Only players can use that command."));
    }

    @Test
    void setupDashboardButtons() {
        String dashboard = run("Alex sv setup", "look Alex");
        for (String shown : new String[] {"view: Stock Vein Setup", "Owned Rigs", "Total Mining Stats", "Fake Bitcoin", "Active Rentals",
                "Difficulty", "30: Claim All Fake BTC", "32: Unknown Attempt", "40: Open Shop", "49: Back", "53: Close"}) {
            assertTrue(dashboard.contains(shown), shown);
        }
        assertTrue(run("click Alex 30").contains("Claimed 0.00000000 fake BTC"));
        assertTrue(run("click Alex 40", "look Alex").contains("view: Stock Vein Shop"));
        run("Alex sv setup");
        assertTrue(run("click Alex 32", "look Alex").contains("Not enough compute power"));
        assertTrue(run("look Alex").contains("no open view"));
        run("Alex sv setup");
        assertTrue(run("click Alex 53", "look Alex").contains("no open view"));
    }

    @Test
    void statsClaimAndBtc() {
        run("console sv admin givepart Alex basic_rig_frame", "place Alex 0 64 0", "console sv admin givepart Alex basic_rig_frame",
                "place Alex 5 64 5");
        assertTrue(run("Alex sv claim").contains("No stored fake BTC to claim."));
        rig("world_0_64_0").setStoredFakeBtc(0.25);
        rig("world_5_64_5").setStoredFakeBtc(0.5);

        String stats = run("Alex sv stats");
        assertTrue(stats.contains("Stored: 0.75000000") && stats.contains("Rigs: 2"), stats);
        assertTrue(run("Alex sv claim").contains("Claimed 0.75000000 fake BTC."));
        assertEquals(0.0, rig("world_0_64_0").storedFakeBtc());
        assertTrue(run("Alex sv btc").contains("Fake Bitcoin: 0.75000000 BTC"));
    }

    @Test
    void claimedBtcIsCappedByTheBalanceLimit() {
        plugin().getConfig().set("security.max-fake-btc-balance", 1.0);
        data("Alex").setFakeBitcoin(0.9);
        run("console sv admin givepart Alex basic_rig_frame", "place Alex 0 64 0");
        rig("world_0_64_0").setStoredFakeBtc(0.5);
        assertTrue(run("Alex sv claim").contains("Claimed 0.10000000 fake BTC."));
        assertEquals(1.0, data("Alex").fakeBitcoin());
        assertEquals(0.4, rig("world_0_64_0").storedFakeBtc(), 1e-9, "what does not fit stays in the rig");

        data("Alex").setFakeBitcoin(0.8);
        assertTrue(run("Alex sv setup", "click Alex 30").contains("Claimed 0.20000000 fake BTC"));
        assertEquals(0.2, rig("world_0_64_0").storedFakeBtc(), 1e-9);
        data("Alex").setFakeBitcoin(0.9);
        assertTrue(run("use Alex 0 64 0", "click Alex 45").contains("Claimed 0.10000000 fake BTC."));
        assertEquals(0.1, rig("world_0_64_0").storedFakeBtc(), 1e-9);
    }

    @Test
    void hackIsRefusedWhenDisabledOrShortOfCompute() {
        assertTrue(run("Alex sv hack").contains("Not enough compute power. Need 500.00 CU"));
        plugin().getConfig().set("fake-hacking.enabled", false);
        assertTrue(run("Alex sv hack").contains("Fake hacking is disabled."));
        assertEquals(0L, data("Alex").hackCooldownUntil());
    }

    @Test
    void hackAttemptPaysOrHeatsTheRigsThenCoolsDown() {
        plugin().getConfig().set("fake-hacking.compute-multiplier-vs-mining", 0.0);
        run("console sv admin givepart Alex basic_rig_frame", "place Alex 0 64 0");

        String out = run("Alex sv signal");
        if (out.contains("The signal answered.")) {
            assertTrue(data("Alex").fakeBitcoin() >= 0.05 * 0.65 && data("Alex").fakeBitcoin() <= 2.5, out);
            assertEquals(0.0, rig("world_0_64_0").heatDamage());
        } else {
            assertTrue(out.contains("The signal was traced."), out);
            assertEquals(25.0, rig("world_0_64_0").heatDamage());
            assertEquals(0.0, data("Alex").fakeBitcoin());
        }
        assertTrue(run("Alex sv hack").contains("cooling down. Try again in 1"));
    }

    @Test
    void tabCompletionOffersAdminWordsToAdminsOnly() {
        assertEquals("[tab] help, shop, setup, stats, claim, btc, hack, guide", run("tab Alex sv "));
        assertEquals("[tab] shop, setup, stats, setbtc", run("tab Admin sv s"));
        assertEquals("[tab] ", run("tab Alex sv admin "));
        assertEquals("[tab] ", run("tab Alex sv tech "));
        assertEquals("[tab] basic_rig_frame", run("tab Admin sv admin givepart Alex basic_rig"));
        assertEquals("[tab] force, status", run("tab Admin sv bm "));
        assertEquals("[tab] 1, 2, 3, 4", run("tab Admin sv tech force Quartz_Labs "));
    }
}
