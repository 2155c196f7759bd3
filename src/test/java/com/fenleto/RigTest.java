package com.fenleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenleto.item.SlotType;
import com.fenleto.rig.RigData;

import java.util.Optional;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandinPlayer;

class RigTest extends StandinTest {
    @BeforeEach
    void placeAlexsRig() {
        String out = run("console sv admin givepart Alex basic_rig_frame", "place Alex 0 64 0");
        assertTrue(out.contains("[Alex] [Stock Vein] Mining rig placed."), out);
    }

    RigData rig() {
        return plugin().rigManager().getRig("world_0_64_0").orElseThrow();
    }

    @Test
    void placingAFrameMakesARigOwnedByThePlayer() {
        assertEquals(StandinPlayer.offlineId("Alex"), rig().owner());
        assertTrue(run("look Alex").endsWith("[look] inventory:"), "the frame was used");
        String plain = run("console sv admin givepart Alex basic_miner_core", "place Alex 1 64 0");
        assertTrue(plain.contains("placed COPPER_BLOCK") && !plain.contains("Mining rig placed"), plain);
        assertTrue(plugin().rigManager().getRig("world_1_64_0").isEmpty());
    }

    @Test
    void aFrameSignedWithAnotherSecretIsNoRig() {
        run("console sv admin givepart Alex basic_rig_frame");
        plugin().getConfig().set("security.item-signing-secret", "changed");
        assertFalse(run("place Alex 3 64 3").contains("Mining rig placed"));
        assertTrue(plugin().rigManager().getRig("world_3_64_3").isEmpty());
    }

    @Test
    void rightClickWithAPartInstallsItElseOpensTheMenu() {
        String out = run("console sv admin givepart Alex basic_miner_core 2", "use Alex 0 64 0");
        assertTrue(out.contains("Installed Basic Miner Core."), out);
        assertEquals(Optional.of("basic_miner_core"), rig().installed(SlotType.MINER_CORE));
        assertTrue(run("look Alex").contains("0: Basic Miner Core x1"), "one item used");
        assertTrue(run("use Alex 0 64 0").contains("That rig slot is already filled."));

        run("console sv admin givepart Alex signal_scrambler", "hold Alex 1", "use Alex 0 64 0");
        assertEquals(Optional.of("signal_scrambler"), rig().installed(SlotType.UTILITY), "black market tools go in the utility slot");
        assertTrue(run("hold Alex 5", "use Alex 0 64 0", "look Alex").contains("view: Rig: world_0_64_0"));
    }

    @Test
    void someoneElsesRigIsRefused() {
        run("console sv admin givepart Bob basic_miner_core");
        assertTrue(run("use Bob 0 64 0").contains("[Bob] [Stock Vein] That is not your mining rig."));
        assertTrue(rig().installed().isEmpty());
        String out = run("break Bob 0 64 0");
        assertTrue(out.contains("That is not your mining rig.") && !out.contains("broke"), out);
        assertTrue(plugin().rigManager().getRig("world_0_64_0").isPresent());
    }

    @Test
    void rigMenuTakesAPartBackAndClaimsStoredBtc() {
        run("console sv admin givepart Alex basic_data_drive", "use Alex 0 64 0", "use Alex 0 64 0");
        String out = run("click Alex 16");
        assertTrue(out.contains("Removed Basic Data Drive."), out);
        assertTrue(rig().installed(SlotType.STORAGE).isEmpty());
        assertTrue(run("look Alex").contains("0: Basic Data Drive x1"));

        rig().setStoredFakeBtc(0.125);
        assertTrue(run("click Alex 45").contains("Claimed 0.12500000 fake BTC."));
        assertEquals(0.125, data("Alex").fakeBitcoin());
        assertTrue(run("click Alex 49", "look Alex").contains("view: Stock Vein Shop"));
    }

    @Test
    void aPartOnTheCursorInstallsInItsOwnSlotOnly() {
        run("console sv admin givepart Alex rookie_gpu", "console sv admin givepart Alex basic_miner_core", "hold Alex 8", "use Alex 0 64 0");
        assertTrue(run("click Alex 54", "look Alex").contains("cursor: Rookie GPU x1"), "a plain click in the own inventory picks up");

        String wrong = run("click Alex 10");
        assertTrue(wrong.contains("That part does not fit this slot."), wrong);
        assertTrue(rig().installed().isEmpty());

        run("click Alex 54", "click Alex 55");
        String out = run("click Alex 10", "look Alex");
        assertTrue(out.contains("Installed Basic Miner Core.") && out.contains("cursor: empty"), out);
        assertEquals(Optional.of("basic_miner_core"), rig().installed(SlotType.MINER_CORE));
    }

    @Test
    void breakingOnesRigDropsItsPartsAndRemovesIt() {
        run("console sv admin givepart Alex basic_miner_core", "use Alex 0 64 0");
        String out = run("break Alex 0 64 0");
        assertTrue(out.contains("[world] dropped Basic Miner Core x1 at 0 64 0"), out);
        assertTrue(out.contains("Mining rig removed."), out);
        assertTrue(plugin().rigManager().getRig("world_0_64_0").isEmpty());
    }

    @Test
    void aRentalContractStartsARentedServer() {
        String out = run("console sv admin givepart Alex budget_vps_contract 2", "use Alex", "look Alex");
        assertTrue(out.contains("Rented server activated: Budget VPS Contract."), out);
        assertTrue(out.contains("0: Budget VPS Contract x1"), out);
        var rentals = data("Alex").rentals();
        assertEquals(1, rentals.size());
        assertTrue(rentals.get(0).expiresAtMillis() > System.currentTimeMillis() + 1439 * 60_000L);
        assertTrue(run("Alex sv stats").contains("Rentals: 1"));
    }
}
