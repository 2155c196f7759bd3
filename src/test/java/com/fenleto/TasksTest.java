package com.fenleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenleto.data.ActiveRental;
import com.fenleto.data.PlayerData;
import com.fenleto.rig.RigData;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class TasksTest extends StandinTest {
    /**
     * Alex places a frame at the given block and uses each part on it. The rig is then looked up
     * by world name and coordinates joined with underscores, so "0 64 0" gives "world_0_64_0".
     */
    RigData rigWith(String at, String... parts) {
        run("console sv admin givepart Alex basic_rig_frame", "hold Alex 0", "place Alex " + at);
        for (String part : parts) run("console sv admin givepart Alex " + part, "use Alex " + at);
        return plugin().rigManager().getRig("world_" + at.replace(' ', '_')).orElseThrow();
    }

    PlayerData rentalDue(String name) {
        PlayerData data = data(name);
        long now = System.currentTimeMillis();
        // One timestamp is an hour ahead and the other a millisecond past, which makes the rental
        // due at the first upkeep run.
        data.rentals().add(new ActiveRental("budget_vps_contract", now + 3_600_000L, now - 1, false));
        return data;
    }

    @Test
    void miningFillsStorageWithDifficultyAndHeatPenalties() {
        RigData basic = rigWith("0 64 0", "basic_miner_core", "basic_data_drive");
        RigData hot = rigWith("2 64 0", "black_hole_core", "basic_data_drive");
        RigData noStorage = rigWith("4 64 0", "basic_miner_core");

        run("wait 59");
        assertEquals(0.0, basic.storedFakeBtc(), "not due before mining.tick-seconds");
        run("wait 1");

        // With difficulty 1.15, the basic rig earns 0.00015 / 1.15 ≈ 0.000130 a tick. The hot rig
        // earns 0.0095 / 1.15 × 0.69 ≈ 0.00570 after its 31% heat cut.
        double difficulty = 1.0 + 3 * 0.05;
        assertEquals(15 / 100000.0 / difficulty, basic.storedFakeBtc(), 1e-12);
        assertEquals(950 / 100000.0 / difficulty * (1.0 - 0.31), hot.storedFakeBtc(), 1e-12);
        assertEquals(0.0, noStorage.storedFakeBtc(), "storage is required");

        // 0.2499 plus one tick's 0.000130 would pass 0.25, so storage stops at the capacity.
        basic.setStoredFakeBtc(0.2499);
        run("wait 60");
        assertEquals(0.25, basic.storedFakeBtc(), 1e-12, "capped by capacity");
    }

    @Test
    void rentalUpkeepIsChargedOrTheRentalSuspended() {
        PlayerData alex = rentalDue("Alex");
        PlayerData bob = rentalDue("Bob");
        run("money Alex 5000");

        // Alex pays 3,500 out of 5,000 and keeps 1,500; Bob has no money, so his rental is
        // suspended.
        String out = run("wait 60", "money Alex");
        assertTrue(out.contains("[Alex] [Stock Vein] Rental upkeep charged: $3,500.00."), out);
        assertTrue(out.contains("[economy] Alex has 1500.00"), out);
        assertTrue(data("Alex").rentals().get(0).nextChargeAtMillis() > System.currentTimeMillis() + 19 * 60_000L);
        assertTrue(out.contains("[Bob] [Stock Vein] You could not pay rental upkeep."), out);
        assertTrue(bob.rentals().get(0).suspended());
        assertTrue(run("Bob sv stats").contains("Mining: 0.00 H/s"), "a suspended rental adds nothing");
    }

    @Test
    void unpaidRentalIsCancelledWhenConfigured() {
        plugin().getConfig().set("rentals.cancel-if-cannot-pay", true);
        PlayerData bob = rentalDue("Bob");
        run("wait 60");
        assertTrue(bob.rentals().isEmpty());
    }

    @Test
    void techReleaseTaskReleasesOneLockedPartToEveryone() throws Exception {
        Path config = dir.toPath().resolve("config.yml");
        // Rewriting the file and then reloading gives a release check every minute that always
        // succeeds.
        Files.writeString(config, Files.readString(config).replace("check-minutes: 60", "check-minutes: 1")
                .replace("release-chance: 0.25", "release-chance: 1.0"));
        assertTrue(run("console sv admin reload").contains("Reloaded Stock Vein."));
        int released = plugin().techReleaseManager().releasedItemCount();

        String out = run("wait 60");
        assertEquals(released + 1, plugin().techReleaseManager().releasedItemCount());
        assertTrue(out.contains("[Alex] [Stock Vein]") && out.contains("[Bob] [Stock Vein]") && out.contains("released new tech: "), out);
    }
}
