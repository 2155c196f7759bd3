package com.fenleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenleto.item.PartDefinition;
import com.fenleto.item.ShopCategory;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class ShopTest extends StandinTest {
    List<PartDefinition> cores() {
        return plugin().partRegistry().byCategory(ShopCategory.CORES, false);
    }

    @Test
    void mainMenuShowsTheHiddenCategoryOnlyWhileTheBlackMarketIsActive() {
        String main = run("Alex sv", "look Alex");
        assertTrue(main.contains("view: Stock Vein Shop") && main.contains("10: Mining Rigs x1") && main.contains("20: Security x1"), main);
        assertTrue(main.contains("49: Your Setup") && main.contains("53: Close"), main);
        assertFalse(main.contains("???"), main);

        run("console sv admin blackmarket force 10");
        String active = run("Alex sv shop", "look Alex");
        assertTrue(active.contains("23: ??? x1"), active);
        assertTrue(run("click Alex 23", "look Alex").contains("10: Signal Scrambler x1"));
        assertTrue(run("click Alex 48", "click Alex 49", "look Alex").contains("view: Stock Vein Setup"));
    }

    @Test
    void categoryShowsReleasedPartsSortedAndPaged() {
        assertEquals(1, run("Alex sv", "click Alex 11", "look Alex").split("Click to buy item.", -1).length - 1, "only the released core");

        run("console sv admin tech unlockall", "Alex sv", "click Alex 11");
        String first = run("look Alex");
        assertTrue(first.contains("10: " + cores().get(0).displayName() + " x1 | Tier: Starter"), first);
        assertEquals(28, first.split("Click to buy item.", -1).length - 1);
        assertTrue(first.contains("53: Next Page x1 | Page 1/2") && !first.contains("Previous Page"), first);

        String second = run("click Alex 53", "look Alex");
        assertEquals(cores().size() - 28, second.split("Click to buy item.", -1).length - 1);
        assertTrue(second.contains("10: " + cores().get(28).displayName() + " x1") && second.contains("45: Previous Page"), second);
        assertTrue(run("click Alex 45", "look Alex").contains("Page 1/2"));

        PartDefinition strongest = cores().stream().max(Comparator.comparingDouble(PartDefinition::hashPower)).orElseThrow();
        assertTrue(run("click Alex 51", "look Alex").contains("10: " + strongest.displayName() + " x1"));
        assertTrue(run("click Alex 47", "look Alex").contains("10: " + cores().get(0).displayName() + " x1"));
    }

    @Test
    void affordableFilterShowsOnlyWhatThePlayerCanPay() {
        run("console sv admin tech unlockall", "money Alex 30000", "Alex sv", "click Alex 11");
        String filtered = run("click Alex 49", "look Alex");
        assertTrue(filtered.contains("49: Affordable Only: ON"), filtered);
        assertEquals(1, filtered.split("Click to buy item.", -1).length - 1, filtered);
        assertTrue(filtered.contains("10: Basic Miner Core x1"), filtered);
        assertTrue(run("click Alex 49", "look Alex").contains("Page 1/2"));
    }

    @Test
    void buyingTakesThePriceAndGivesASignedPartOrNothing() {
        run("money Alex 30000", "Alex sv", "click Alex 11");
        String bought = run("click Alex 10", "money Alex");
        assertTrue(bought.contains("[Alex] [Stock Vein] Bought Basic Miner Core for $25,000.00."), bought);
        assertTrue(bought.contains("[economy] Alex has 5000.00"), bought);
        var item = server.player("Alex").getInventory().getItem(0);
        assertEquals(Optional.of("basic_miner_core"), plugin().itemFactory().getPartId(item));
        assertFalse(item.getItemMeta().getLore().contains("§aClick to buy item."), "an owned part has no shop lore");

        String refused = run("click Alex 10", "money Alex");
        assertTrue(refused.contains("You need $25,000.00 to buy Basic Miner Core."), refused);
        assertTrue(refused.contains("[economy] Alex has 5000.00"), refused);
        assertNull(server.player("Alex").getInventory().getItem(1));
    }

    @Test
    void aPartNoLongerOnSaleIsNotSold() {
        run("money Alex 2000000", "console sv admin blackmarket force 10", "Alex sv", "click Alex 23");
        plugin().blackMarketManager().forceSpawn(0);
        assertTrue(run("click Alex 10").contains("That item is not for sale right now."));

        run("console sv admin tech part Quartz_Labs advanced_asic_core", "Alex sv", "click Alex 11", "console sv admin tech reset");
        assertTrue(run("click Alex 11").contains("That item is not for sale right now."));
        assertTrue(run("money Alex").contains("Alex has 2000000.00"));
    }
}
