/*
 * Twelve slot kinds; item tags store the constant's name.
 */
package com.fenleto.item;

public enum SlotType {
    RIG_FRAME,
    MINER_CORE,
    GPU_ASIC,
    RAM,
    STORAGE,
    POWER,
    COOLING,
    NETWORK,
    SECURITY,
    UTILITY,
    RENTAL_CONTRACT,
    BLACK_MARKET_TOOL;
}
