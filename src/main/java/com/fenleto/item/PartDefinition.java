/*
 * Immutable description of one purchasable part, holding its shop category, slot, stats and flavor
 * lines, plus two derived checks.
 */
package com.fenleto.item;

import java.util.List;

import org.bukkit.Material;

public record PartDefinition(
        String id,
        String displayName,
        ShopCategory category,
        SlotType slotType,
        String tier,
        Material material,
        double price,
        double hashPower,
        double computePower,
        double stability,
        double heat,
        double powerUse,
        double storageCapacity,
        double security,
        double stealth,
        double risk,
        double upkeepCost,
        boolean hidden,
        List<String> flavor
) {
    /**
     * Frames and rental contracts are used in other ways, so only the other ten slot types count
     * as installable.
     */
    public boolean isInstallable() {
        return slotType != SlotType.RIG_FRAME && slotType != SlotType.RENTAL_CONTRACT;
    }

    public boolean isBlackMarket() {
        return category == ShopCategory.BLACK_MARKET || hidden;
    }
}
