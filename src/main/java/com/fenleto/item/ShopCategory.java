/*
 * Shop categories, each pairing a menu label with an icon material; values() returns them in
 * declaration order.
 */
package com.fenleto.item;

import org.bukkit.Material;

public enum ShopCategory {
    RIGS("Mining Rigs", Material.BLAST_FURNACE),
    CORES("Miner Cores", Material.NETHER_STAR),
    GPUS_ASICS("GPUs / ASICs", Material.AMETHYST_SHARD),
    RAM("RAM", Material.REPEATER),
    STORAGE("Storage", Material.CHEST),
    POWER("Power", Material.LIGHTNING_ROD),
    COOLING("Cooling", Material.BLUE_ICE),
    NETWORK("Network", Material.OBSERVER),
    SECURITY("Security", Material.SHIELD),
    RENTALS("Rented Servers", Material.IRON_BLOCK),
    UTILITY("Utility / QoL", Material.CLOCK),
    /**
     * PartDefinition.isBlackMarket treats this category, or any hidden part, as black market.
     */
    BLACK_MARKET("???", Material.SCULK_SENSOR);

    /**
     * Both fields are set once per constant in the constructor and never changed.
     */
    private final String displayName;
    private final Material icon;

    ShopCategory(String displayName, Material icon) {
        this.displayName = displayName;
        this.icon = icon;
    }

    public String displayName() {
        return displayName;
    }

    public Material icon() {
        return icon;
    }
}
