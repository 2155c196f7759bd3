/*
 * Builds and holds an in-memory catalog of shop parts keyed by lowercase id, filled once at
 * construction from hand-written entries, numbered series computed from price and stat formulas,
 * and a group of hidden entries. Lookups lowercase the id, so callers may pass any case and reach
 * the same part. The listing methods stream over the shared map, filter by category, slot or
 * hidden flag, and sort by price, so callers never see the map's own order. The category listing
 * drops hidden parts unless its black-market flag is true, while the full and slot listings keep
 * them.
 */
package com.fenleto.item;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;

/**
 * Being final keeps the public register method, which the constructor calls for every default,
 * from being overridden by a subclass.
 */
public final class PartRegistry {
    /**
     * Keys are lowercased ids. ConcurrentHashMap lets the listing streams run while register adds
     * entries without a ConcurrentModificationException, though a running stream may or may not
     * see an entry added during it.
     */
    private final Map<String, PartDefinition> parts = new ConcurrentHashMap<>();

    /**
     * The field initialiser runs before this body, so the map exists when the defaults are
     * registered, and every new registry starts with the full default catalog.
     */
    public PartRegistry() {
        registerDefaults();
    }

    /**
     * Stores the part under its lowercased id, so "Basic_PSU" and "basic_psu" share one slot and a
     * later call replaces the earlier part. A null part, or a part with a null id, throws
     * NullPointerException.
     */
    public void register(PartDefinition part) {
        parts.put(part.id().toLowerCase(Locale.ROOT), part);
    }

    /**
     * Returns empty for a null id instead of throwing. Lowercasing with the root locale matches
     * the keys written by register whatever the default locale is; a Turkish default locale, for
     * example, would otherwise lowercase "I" differently.
     */
    public Optional<PartDefinition> get(String id) {
        if (id == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(parts.get(id.toLowerCase(Locale.ROOT)));
    }

    /**
     * Sorts by category in the enum's declaration order, then by ascending price, and keeps hidden
     * parts. Parts in one category with equal prices come out in the map's iteration order, which
     * is not fixed. The list from toList is unmodifiable.
     */
    public List<PartDefinition> all() {
        return parts.values().stream()
                .sorted(Comparator.comparing(PartDefinition::category).thenComparingDouble(PartDefinition::price))
                .toList();
    }

    /**
     * A part passes when its category matches and it is either not hidden or the flag is true.
     * Each BLACK_MARKET part registered here is hidden, so asking for that category with the flag
     * false gives an empty list.
     */
    public List<PartDefinition> byCategory(ShopCategory category, boolean blackMarketActive) {
        return parts.values().stream()
                .filter(p -> p.category() == category)
                .filter(p -> !p.hidden() || blackMarketActive)
                .sorted(Comparator.comparingDouble(PartDefinition::price))
                .toList();
    }

    /**
     * Filters on slot type only, with no hidden check, so hidden parts whose slot is NETWORK,
     * COOLING and so on appear beside ordinary parts whatever the black-market state.
     */
    public List<PartDefinition> installableFor(SlotType slotType) {
        return parts.values().stream()
                .filter(p -> p.slotType() == slotType)
                .sorted(Comparator.comparingDouble(PartDefinition::price))
                .toList();
    }

    /**
     * Entries go in this order: hand-written parts, then the generated series, then the
     * black-market group. Because register replaces on equal lowercased ids, a later entry would
     * win any collision. The boolean before each lore list is true only for the black-market group
     * at the end.
     */
    private void registerDefaults() {
        register(new PartDefinition("basic_rig_frame", "Basic Mining Rig Frame", ShopCategory.RIGS, SlotType.RIG_FRAME,
                "Starter", Material.BLAST_FURNACE, 10_000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false,
                List.of("Place this in the world to build your rig.")));
        register(new PartDefinition("industrial_rig_frame", "Industrial Mining Rig Frame", ShopCategory.RIGS, SlotType.RIG_FRAME,
                "Mid-Tier", Material.SMOKER, 85_000, 0, 0, 2, 0, 0, 0, 3, 0, 0, 0, false,
                List.of("Bigger frame. Better support for stronger parts.")));
        register(new PartDefinition("void_rig_frame", "Void-Class Rig Frame", ShopCategory.RIGS, SlotType.RIG_FRAME,
                "Endgame", Material.RESPAWN_ANCHOR, 950_000, 0, 0, 5, 0, 0, 0, 7, 0, 1, 0, false,
                List.of("The frame hums quietly.")));

        register(new PartDefinition("basic_miner_core", "Basic Miner Core", ShopCategory.CORES, SlotType.MINER_CORE,
                "Starter", Material.COPPER_BLOCK, 25_000, 15, 25, 3, 8, 12, 0, 0, 0, 0, 0, false,
                List.of("Reliable beginner core.")));
        register(new PartDefinition("advanced_asic_core", "Advanced ASIC Core", ShopCategory.CORES, SlotType.MINER_CORE,
                "Mid-Tier", Material.REDSTONE_BLOCK, 175_000, 95, 110, 4, 22, 35, 0, 0, 0, 0, 0, false,
                List.of("Purpose-built fake Bitcoin mining core.")));
        register(new PartDefinition("industrial_miner_core", "Industrial Miner Core", ShopCategory.CORES, SlotType.MINER_CORE,
                "High-End", Material.NETHERITE_SCRAP, 650_000, 350, 380, 5, 55, 90, 0, 0, 0, 0, 0, false,
                List.of("Heavy-duty and power hungry.")));
        register(new PartDefinition("black_hole_core", "Black Hole Miner Core", ShopCategory.CORES, SlotType.MINER_CORE,
                "Endgame", Material.ECHO_SHARD, 2_500_000, 950, 1_050, 2, 130, 220, 0, 0, 0, 2, 0, false,
                List.of("High-End core. Needs serious cooling.")));

        register(new PartDefinition("rookie_gpu", "Rookie GPU", ShopCategory.GPUS_ASICS, SlotType.GPU_ASIC,
                "Starter", Material.AMETHYST_SHARD, 8_000, 8, 15, 1, 5, 8, 0, 0, 0, 0, 0, false,
                List.of("Cheap extra mining power.")));
        register(new PartDefinition("turbo_gpu", "Turbo GPU", ShopCategory.GPUS_ASICS, SlotType.GPU_ASIC,
                "Mid-Tier", Material.PRISMARINE_SHARD, 70_000, 55, 70, 2, 18, 30, 0, 0, 0, 0, 0, false,
                List.of("Fast but warm.")));
        register(new PartDefinition("quantum_gpu", "Quantum GPU", ShopCategory.GPUS_ASICS, SlotType.GPU_ASIC,
                "High-End", Material.NETHER_STAR, 500_000, 240, 280, 3, 45, 85, 0, 0, 0, 1, 0, false,
                List.of("Premium module for serious rigs.")));
        register(new PartDefinition("compact_asic_chip", "Compact ASIC Chip", ShopCategory.GPUS_ASICS, SlotType.GPU_ASIC,
                "Starter", Material.REDSTONE_TORCH, 22_000, 22, 32, 1, 9, 14, 0, 0, 0, 0, 0, false,
                List.of("Small but specialized.")));

        register(new PartDefinition("8gb_mining_ram", "8GB Mining RAM Stick", ShopCategory.RAM, SlotType.RAM,
                "Starter", Material.REPEATER, 9_000, 0, 15, 5, 2, 3, 0, 0, 0, 0, 0, false,
                List.of("Boosts stability. Physical item, not a menu level.")));
        register(new PartDefinition("32gb_fast_ram", "32GB Fast RAM Stick", ShopCategory.RAM, SlotType.RAM,
                "Mid-Tier", Material.COMPARATOR, 45_000, 15, 55, 9, 6, 8, 0, 0, 0, 0, 0, false,
                List.of("Better stability and module handling.")));
        register(new PartDefinition("server_ram_kit", "Server RAM Kit", ShopCategory.RAM, SlotType.RAM,
                "High-End", Material.QUARTZ, 160_000, 60, 180, 14, 12, 22, 0, 1, 0, 0, 0, false,
                List.of("Designed for synchronized mining rigs.")));
        register(new PartDefinition("overclocked_ram_kit", "Overclocked RAM Kit", ShopCategory.RAM, SlotType.RAM,
                "Risky", Material.BLAZE_POWDER, 350_000, 130, 360, 8, 35, 45, 0, 0, 0, 3, 0, false,
                List.of("Fast. Hot. Not subtle.")));

        register(new PartDefinition("basic_data_drive", "Basic Data Drive", ShopCategory.STORAGE, SlotType.STORAGE,
                "Starter", Material.CHEST, 7_500, 0, 0, 1, 1, 1, 0.25, 0, 0, 0, 0, false,
                List.of("Holds fake mining output before claiming.")));
        register(new PartDefinition("encrypted_drive", "Encrypted Data Drive", ShopCategory.STORAGE, SlotType.STORAGE,
                "Mid-Tier", Material.ENDER_CHEST, 60_000, 5, 20, 4, 4, 5, 1.5, 6, 0, 0, 0, false,
                List.of("Better capacity and security.")));
        register(new PartDefinition("server_storage_bay", "Server Storage Bay", ShopCategory.STORAGE, SlotType.STORAGE,
                "High-End", Material.BARREL, 220_000, 20, 60, 6, 10, 18, 6, 4, 0, 0, 0, false,
                List.of("Large fake BTC/data capacity.")));
        register(new PartDefinition("cold_vault_drive", "Cold Vault Drive", ShopCategory.STORAGE, SlotType.STORAGE,
                "Secure", Material.SHULKER_BOX, 420_000, 0, 15, 8, 5, 8, 3, 18, 2, 0, 0, false,
                List.of("Secure but slower transfer behavior.")));

        register(new PartDefinition("basic_psu", "Basic PSU", ShopCategory.POWER, SlotType.POWER,
                "Starter", Material.LIGHTNING_ROD, 12_000, 0, 20, 2, -5, -40, 0, 0, 0, 0, 0, false,
                List.of("Keeps small rigs powered.")));
        register(new PartDefinition("industrial_psu", "Industrial PSU", ShopCategory.POWER, SlotType.POWER,
                "High-End", Material.COPPER_BULB, 180_000, 15, 120, 5, -15, -160, 0, 0, 0, 0, 0, false,
                List.of("For heavy builds.")));
        register(new PartDefinition("battery_backup", "Battery Backup", ShopCategory.POWER, SlotType.POWER,
                "Utility", Material.DAYLIGHT_DETECTOR, 95_000, 0, 50, 8, -8, -60, 0, 2, 0, 0, 0, false,
                List.of("Helps prevent shutdown issues.")));

        register(new PartDefinition("fan_cooling", "Fan Cooling Unit", ShopCategory.COOLING, SlotType.COOLING,
                "Starter", Material.ICE, 9_000, 0, 0, 2, -25, 5, 0, 0, 0, 0, 0, false,
                List.of("Basic heat reduction.")));
        register(new PartDefinition("liquid_cooling", "Liquid Cooling Unit", ShopCategory.COOLING, SlotType.COOLING,
                "Mid-Tier", Material.WATER_BUCKET, 85_000, 5, 20, 5, -75, 12, 0, 0, 0, 0, 0, false,
                List.of("Needed for hotter rigs.")));
        register(new PartDefinition("thermal_control_unit", "Thermal Control Unit", ShopCategory.COOLING, SlotType.COOLING,
                "High-End", Material.BLUE_ICE, 260_000, 20, 70, 9, -140, 28, 0, 3, 0, 0, 0, false,
                List.of("High-end heat management.")));

        register(new PartDefinition("network_card", "Network Card", ShopCategory.NETWORK, SlotType.NETWORK,
                "Starter", Material.OBSERVER, 16_000, 10, 25, 2, 4, 6, 0, 1, 1, 0, 0, false,
                List.of("Improves fake transaction flow.")));
        register(new PartDefinition("low_latency_nic", "Low-Latency NIC", ShopCategory.NETWORK, SlotType.NETWORK,
                "Mid-Tier", Material.TARGET, 110_000, 65, 110, 3, 12, 20, 0, 2, 3, 0, 0, false,
                List.of("Faster fake network performance.")));

        register(new PartDefinition("firewall_module", "Firewall Module", ShopCategory.SECURITY, SlotType.SECURITY,
                "Starter", Material.SHIELD, 22_000, 0, 20, 4, 2, 4, 0, 8, 0, -1, 0, false,
                List.of("Reduces fake detection and risk.")));
        register(new PartDefinition("intrusion_detector", "Intrusion Detector", ShopCategory.SECURITY, SlotType.SECURITY,
                "Mid-Tier", Material.TRIPWIRE_HOOK, 85_000, 0, 45, 5, 5, 7, 0, 14, 1, -2, 0, false,
                List.of("Alerts before things go bad.")));
        register(new PartDefinition("security_lock", "Security Lock", ShopCategory.SECURITY, SlotType.SECURITY,
                "Secure", Material.HEAVY_WEIGHTED_PRESSURE_PLATE, 135_000, 0, 35, 8, 4, 6, 0, 20, 0, -3, 0, false,
                List.of("Simple, strong protection.")));

        register(new PartDefinition("auto_collector", "Auto Collector", ShopCategory.UTILITY, SlotType.UTILITY,
                "QoL", Material.HOPPER, 75_000, 0, 25, 2, 6, 12, 0, 0, 0, 0, 0, false,
                List.of("Automatically pushes fake BTC into storage.")));
        register(new PartDefinition("repair_kit", "Repair Kit", ShopCategory.UTILITY, SlotType.UTILITY,
                "QoL", Material.ANVIL, 35_000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false,
                List.of("Maintenance item for rigs.")));
        register(new PartDefinition("quick_transfer", "Quick Transfer Module", ShopCategory.UTILITY, SlotType.UTILITY,
                "QoL", Material.COMPASS, 120_000, 10, 30, 3, 3, 6, 0, 1, 1, 0, 0, false,
                List.of("Improves claim and transfer flow.")));

        register(new PartDefinition("budget_vps_contract", "Budget VPS Contract", ShopCategory.RENTALS, SlotType.RENTAL_CONTRACT,
                "Starter", Material.PAPER, 20_000, 35, 60, 2, 0, 20, 0.5, 0, 0, 0, 3_500, false,
                List.of("Right-click to activate a fake rented server.")));
        register(new PartDefinition("pro_server_contract", "Pro Server Contract", ShopCategory.RENTALS, SlotType.RENTAL_CONTRACT,
                "Mid-Tier", Material.MAP, 180_000, 240, 400, 4, 0, 130, 2, 2, 0, 0, 24_000, false,
                List.of("Higher output. Recurring upkeep applies.")));
        register(new PartDefinition("enterprise_cluster_contract", "Enterprise Cluster Contract", ShopCategory.RENTALS, SlotType.RENTAL_CONTRACT,
                "Endgame", Material.FILLED_MAP, 950_000, 850, 1_400, 5, 0, 420, 6, 5, 0, 1, 125_000, false,
                List.of("Powerful temporary mining network.")));

        // Every generated id begins with "sv_", and no hand-written id does, so the series cannot
        // replace the entries above.
        registerGeneratedTechCatalog();

        // From here on each entry passes true in the boolean slot, unlike every earlier entry.
        // Several use ordinary slot types such as NETWORK, UTILITY, GPU_ASIC, COOLING and
        // SECURITY, so installableFor returns them next to regular parts.
        register(new PartDefinition("signal_scrambler", "Signal Scrambler", ShopCategory.BLACK_MARKET, SlotType.BLACK_MARKET_TOOL,
                "Unknown", Material.SCULK_SENSOR, 275_000, 45, 500, 1, 28, 65, 0, 0, 10, 5, 0, true,
                List.of("Source: Unknown", "The rhythm is not random.")));
        register(new PartDefinition("ghost_router", "Ghost Router", ShopCategory.BLACK_MARKET, SlotType.NETWORK,
                "Unknown", Material.CALIBRATED_SCULK_SENSOR, 520_000, 120, 650, 1, 40, 95, 0, 2, 18, 6, 0, true,
                List.of("The lights blink even when unplugged.")));
        register(new PartDefinition("packet_charm", "Packet Charm", ShopCategory.BLACK_MARKET, SlotType.UTILITY,
                "Unknown", Material.AMETHYST_CLUSTER, 325_000, 80, 550, 0, 20, 40, 0, 0, 9, 4, 0, true,
                List.of("A small hum follows it.")));
        register(new PartDefinition("encrypted_toolkit", "Encrypted Toolkit", ShopCategory.BLACK_MARKET, SlotType.BLACK_MARKET_TOOL,
                "Unknown", Material.BUNDLE, 400_000, 30, 700, 2, 22, 55, 0, 5, 12, 3, 0, true,
                List.of("Every latch has another latch.")));
        register(new PartDefinition("spoofed_access_card", "Spoofed Access Card", ShopCategory.BLACK_MARKET, SlotType.BLACK_MARKET_TOOL,
                "Unknown", Material.NAME_TAG, 600_000, 15, 800, 1, 12, 30, 0, 0, 20, 7, 0, true,
                List.of("The name keeps changing.")));
        register(new PartDefinition("overclock_injector", "Overclock Injector", ShopCategory.BLACK_MARKET, SlotType.UTILITY,
                "Risky", Material.BLAZE_ROD, 740_000, 260, 900, -3, 90, 140, 0, 0, 4, 10, 0, true,
                List.of("More output. More heat. More problems.")));
        register(new PartDefinition("corrupt_firmware_chip", "Corrupt Firmware Chip", ShopCategory.BLACK_MARKET, SlotType.GPU_ASIC,
                "Risky", Material.ECHO_SHARD, 1_150_000, 420, 1_100, -6, 120, 200, 0, -5, 8, 16, 0, true,
                List.of("Something about this feels modified.")));
        register(new PartDefinition("shadow_cooling_unit", "Shadow Cooling Unit", ShopCategory.BLACK_MARKET, SlotType.COOLING,
                "Unknown", Material.PACKED_ICE, 690_000, 50, 500, -1, -210, 55, 0, 0, 8, 5, 0, true,
                List.of("Cold enough to make the screen flicker.")));
        register(new PartDefinition("trace_breaker", "Trace Breaker", ShopCategory.BLACK_MARKET, SlotType.SECURITY,
                "Unknown", Material.RECOVERY_COMPASS, 880_000, 35, 850, 0, 35, 80, 0, 25, 22, 8, 0, true,
                List.of("It never points home.")));
        register(new PartDefinition("static_relay", "Static Relay", ShopCategory.BLACK_MARKET, SlotType.NETWORK,
                "Unknown", Material.LODESTONE, 980_000, 300, 1_000, -2, 85, 150, 0, 3, 24, 12, 0, true,
                List.of("A signal answers before you send one.")));
    }

    /**
     * Builds eleven series, one for each category used above except BLACK_MARKET. Each series gets
     * its count, a material cycle, a base price and a per-index price step. Together the counts
     * add 360 parts.
     */
    private void registerGeneratedTechCatalog() {
        registerGeneratedSeries("sv_frame", "Stock Vein Frame", ShopCategory.RIGS, SlotType.RIG_FRAME, 26,
                new Material[] {Material.BLAST_FURNACE, Material.SMOKER, Material.IRON_BLOCK, Material.COPPER_BLOCK, Material.RESPAWN_ANCHOR},
                14_000, 12_500);
        registerGeneratedSeries("sv_core", "Hash Core", ShopCategory.CORES, SlotType.MINER_CORE, 38,
                new Material[] {Material.COPPER_BLOCK, Material.REDSTONE_BLOCK, Material.AMETHYST_BLOCK, Material.NETHERITE_SCRAP, Material.ECHO_SHARD},
                28_000, 26_000);
        registerGeneratedSeries("sv_gpu", "Compute Card", ShopCategory.GPUS_ASICS, SlotType.GPU_ASIC, 62,
                new Material[] {Material.AMETHYST_SHARD, Material.PRISMARINE_SHARD, Material.REDSTONE_TORCH, Material.NETHER_STAR, Material.ECHO_SHARD},
                9_000, 14_500);
        registerGeneratedSeries("sv_ram", "Mining RAM Stick", ShopCategory.RAM, SlotType.RAM, 34,
                new Material[] {Material.REPEATER, Material.COMPARATOR, Material.QUARTZ, Material.BLAZE_POWDER},
                8_500, 9_000);
        registerGeneratedSeries("sv_storage", "Data Drive", ShopCategory.STORAGE, SlotType.STORAGE, 34,
                new Material[] {Material.CHEST, Material.BARREL, Material.ENDER_CHEST, Material.SHULKER_BOX},
                8_000, 9_500);
        registerGeneratedSeries("sv_power", "Power Supply", ShopCategory.POWER, SlotType.POWER, 30,
                new Material[] {Material.LIGHTNING_ROD, Material.COPPER_BULB, Material.DAYLIGHT_DETECTOR, Material.REDSTONE_BLOCK},
                12_000, 11_000);
        registerGeneratedSeries("sv_cooling", "Cooling Unit", ShopCategory.COOLING, SlotType.COOLING, 30,
                new Material[] {Material.ICE, Material.PACKED_ICE, Material.BLUE_ICE, Material.WATER_BUCKET, Material.SNOW_BLOCK},
                9_000, 10_500);
        registerGeneratedSeries("sv_network", "Network Module", ShopCategory.NETWORK, SlotType.NETWORK, 28,
                new Material[] {Material.OBSERVER, Material.TARGET, Material.LODESTONE, Material.CALIBRATED_SCULK_SENSOR},
                15_000, 12_000);
        registerGeneratedSeries("sv_security", "Security Module", ShopCategory.SECURITY, SlotType.SECURITY, 28,
                new Material[] {Material.SHIELD, Material.TRIPWIRE_HOOK, Material.HEAVY_WEIGHTED_PRESSURE_PLATE, Material.RECOVERY_COMPASS},
                18_000, 12_500);
        registerGeneratedSeries("sv_utility", "Utility Module", ShopCategory.UTILITY, SlotType.UTILITY, 32,
                new Material[] {Material.HOPPER, Material.COMPASS, Material.CLOCK, Material.ANVIL, Material.BUNDLE},
                16_000, 10_000);
        registerGeneratedSeries("sv_rental", "Server Contract", ShopCategory.RENTALS, SlotType.RENTAL_CONTRACT, 18,
                new Material[] {Material.PAPER, Material.MAP, Material.FILLED_MAP, Material.IRON_BLOCK},
                24_000, 55_000);
    }

    /**
     * Indexes run from 1 to count inclusive, and the index drives the tier, the price, every stat
     * formula and the material. A count of zero or less registers nothing. With a positive count,
     * an empty materials array makes the modulo throw ArithmeticException.
     */
    private void registerGeneratedSeries(String idPrefix, String displayPrefix, ShopCategory category, SlotType slotType,
                                         int count, Material[] materials, double basePrice, double priceStep) {
        for (int i = 1; i <= count; i++) {
            // Zero-pads to three digits, so index 7 becomes "007" and ids up to 999 sort as
            // strings in numeric order.
            String number = String.format(Locale.ROOT, "%03d", i);
            // Tier follows the item's position within its series
            String tier = generatedTier(i, count);
            // generatedTier only returns Starter, Mid-Tier, High-End or Endgame, which map to
            // levels 1, 2, 3 and 4.
            int tierLevel = generatedTierLevel(tier);
            // Price grows linearly with the index, scaled by 0.83, 1.11, 1.39 or 1.67 for levels 1
            // to 4, then rounds to a whole number. The first frame costs 14,000 + 12,500 × 1 ×
            // 0.83 = 24,375, and the 26th frame, at level 4, costs 14,000 + 12,500 × 26 × 1.67 =
            // 556,750. The multiplier jumps at tier boundaries, so the first item of a tier costs
            // noticeably more than the last item of the previous one.
            double price = Math.round(basePrice + (priceStep * i) * (0.55 + tierLevel * 0.28));
            double hash = 0;
            double compute = 0;
            // This default of tierLevel - 1 (0 to 3) survives only for CORES and GPUS_ASICS, whose
            // cases below don't assign stability; every other case overwrites it.
            double stability = Math.max(0, tierLevel - 1);
            double heat = 0;
            double power = 0;
            double storage = 0;
            double security = 0;
            double stealth = 0;
            double risk = 0;
            double maintenance = 0;

            // Each case sets only the stats it uses, and the rest stay 0. Most stats grow with
            // index × tierLevel, so both position and tier raise them within a series. Stats gated
            // by tierLevel >= n stay 0 below that tier.
            switch (category) {
                case RIGS -> {
                    // i % 4 adds a repeating 0–3 step, so stability does not rise steadily within
                    // a tier. Frame 3 at level 1 gets 1 + 1 + 3 = 5, but frame 4 gets 1 + 1 + 0 =
                    // 2.
                    stability = 1 + tierLevel + (i % 4);
                    security = tierLevel;
                    storage = tierLevel >= 3 ? tierLevel * 0.25 : 0;
                }
                case CORES -> {
                    // Core 1 at level 1 has hash 12 + 1 × 8.5 × 1 = 20.5 and compute 22 + 10.5 =
                    // 32.5. Core 38 at level 4 has hash 12 + 38 × 8.5 × 4 = 1,304.
                    hash = 12 + i * 8.5 * tierLevel;
                    compute = 22 + i * 10.5 * tierLevel;
                    heat = 4 + i * 1.6 * tierLevel;
                    power = 10 + i * 2.1 * tierLevel;
                    // Among 38 cores, level 4 starts where i/38 passes 0.88, at core 34. Cores 34
                    // to 38 then get risk 1 + (i % 3), cycling through 2, 3, 1, 2, 3.
                    risk = tierLevel >= 4 ? 1 + (i % 3) : 0;
                }
                case GPUS_ASICS -> {
                    hash = 7 + i * 4.4 * tierLevel;
                    compute = 12 + i * 5.8 * tierLevel;
                    heat = 3 + i * 0.9 * tierLevel;
                    power = 6 + i * 1.4 * tierLevel;
                    // i % 4 can be 0, so some level 4 cards carry no risk. Level 4 begins at card
                    // 55 of 62 (55/62 ≈ 0.887), and card 56 gets 56 % 4 = 0.
                    risk = tierLevel >= 4 ? i % 4 : 0;
                }
                case RAM -> {
                    hash = tierLevel >= 2 ? i * 1.9 : 0;
                    compute = 8 + i * 4.5 * tierLevel;
                    stability = 3 + i * 0.7;
                    heat = 1 + i * 0.25 * tierLevel;
                    power = 2 + i * 0.35 * tierLevel;
                }
                case STORAGE -> {
                    compute = tierLevel >= 2 ? 6 + i * 1.8 : 0;
                    stability = 1 + tierLevel;
                    heat = 1 + i * 0.20;
                    power = 1 + i * 0.25;
                    storage = 0.20 + i * 0.11 * tierLevel;
                    security = tierLevel >= 2 ? 2 + i * 0.25 : 0;
                }
                case POWER -> {
                    compute = 8 + i * 3.5 * tierLevel;
                    stability = 2 + i * 0.35;
                    // Heat and power are negative here and grow more negative with index and tier,
                    // like the hand-written PSUs. Supply 1 at level 1 gets power -28 - 7.5 =
                    // -35.5.
                    heat = -4 - i * 0.45 * tierLevel;
                    power = -28 - i * 7.5 * tierLevel;
                    security = tierLevel >= 3 ? 1 + tierLevel : 0;
                }
                case COOLING -> {
                    hash = tierLevel >= 3 ? i * 0.9 : 0;
                    stability = 2 + i * 0.28;
                    // Heat is negative and deepens with index and tier. Unit 30, the last and at
                    // level 4, gets -18 - 30 × 3.4 × 4 = -426.
                    heat = -18 - i * 3.4 * tierLevel;
                    power = 3 + i * 0.8 * tierLevel;
                    risk = tierLevel >= 4 ? 1 : 0;
                }
                case NETWORK -> {
                    hash = 5 + i * 2.5 * tierLevel;
                    compute = 16 + i * 4.8 * tierLevel;
                    stability = 1 + tierLevel;
                    heat = 2 + i * 0.45 * tierLevel;
                    power = 4 + i * 0.7 * tierLevel;
                    security = 1 + tierLevel;
                    stealth = tierLevel >= 2 ? 1 + i * 0.16 : 0;
                }
                case SECURITY -> {
                    compute = 5 + i * 1.6 * tierLevel;
                    stability = 2 + tierLevel;
                    heat = 1 + i * 0.25;
                    power = 3 + i * 0.45;
                    security = 6 + i * 0.8 * tierLevel;
                    stealth = tierLevel >= 3 ? 1 + i * 0.12 : 0;
                    // Risk is negative, and its size stops at 8 once tierLevel + i × 0.08 passes
                    // 8. Module 28 at level 4 gets -(4 + 2.24) = -6.24.
                    risk = -Math.min(8, tierLevel + i * 0.08);
                }
                case UTILITY -> {
                    hash = tierLevel >= 2 ? 3 + i * 1.4 : 0;
                    compute = 10 + i * 2.4 * tierLevel;
                    stability = 1 + i * 0.25;
                    heat = 2 + i * 0.35;
                    power = 4 + i * 0.55;
                    storage = tierLevel >= 3 ? 0.10 * tierLevel : 0;
                    security = tierLevel >= 3 ? 1 + tierLevel : 0;
                }
                case RENTALS -> {
                    hash = 25 + i * 18 * tierLevel;
                    compute = 50 + i * 30 * tierLevel;
                    stability = 2 + tierLevel;
                    heat = 0;
                    power = 15 + i * 7.5 * tierLevel;
                    storage = 0.35 + i * 0.28 * tierLevel;
                    security = tierLevel;
                    // Upkeep is 4.5% of the already rounded price, rounded to a whole number. The
                    // first contract is Starter (1/18), so its price is 24,000 + 55,000 × 0.83 =
                    // 69,650 and its maintenance is round(3,134.25) = 3,134. No other series sets
                    // maintenance.
                    maintenance = Math.round(price * 0.045);
                }
                // A category with no case here, such as BLACK_MARKET, keeps every stat at 0 except
                // the default stability.
                default -> {
                }
            }

            // Ids take the form prefix_NNN, such as "sv_core_007". The prefixes are already
            // lowercase, so the key register stores equals this id.
            String id = idPrefix + "_" + number;
            String displayName = displayPrefix + " " + number;
            // Materials cycle through the array in order, so with five frame materials, frames 1
            // and 6 both use the first one.
            Material material = materials[(i - 1) % materials.length];
            List<String> lore = List.of("Company tech item.", "Released one at a time by tech companies.");
            // Each stat is rounded to two decimals before it is stored, which trims the
            // floating-point noise left by fractional multipliers. The price goes in unchanged
            // because it is already whole. Every generated part passes false in the slot that the
            // black-market entries set to true.
            register(new PartDefinition(id, displayName, category, slotType, tier, material, price,
                    round(hash), round(compute), round(stability), round(heat), round(power), round(storage),
                    round(security), round(stealth), round(risk), round(maintenance), false, lore));
        }
    }

    /**
     * Picks the tier from the index's share of the series: up to 0.35 is Starter, up to 0.65
     * Mid-Tier, up to 0.88 High-End, and above that Endgame. For 26 frames, frame 9 (0.346) is
     * Starter and frame 10 (0.385) is Mid-Tier. The cast to double avoids integer division, which
     * would give 0 for every index below count.
     */
    private String generatedTier(int index, int count) {
        double ratio = (double) index / count;
        if (ratio <= 0.35) {
            return "Starter";
        }
        if (ratio <= 0.65) {
            return "Mid-Tier";
        }
        if (ratio <= 0.88) {
            return "High-End";
        }
        return "Endgame";
    }

    /**
     * Matches substrings case-insensitively, checking the higher levels first. "Risky" ranks with
     * Endgame and "Secure" with High-End. Text holding none of the keywords, including "Starter",
     * gets level 1.
     */
    private int generatedTierLevel(String tier) {
        String lower = tier.toLowerCase(Locale.ROOT);
        if (lower.contains("endgame") || lower.contains("risky")) {
            return 4;
        }
        if (lower.contains("high") || lower.contains("secure")) {
            return 3;
        }
        if (lower.contains("mid")) {
            return 2;
        }
        return 1;
    }

    /**
     * Scales by 100, rounds with Math.round and scales back, keeping two decimals. For example,
     * 20.456 becomes 2045.6, then 2046, then 20.46.
     */
    private double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    /**
     * Walks the enum in declaration order and leaves out only BLACK_MARKET when the flag is false.
     * Each call returns a new mutable list, so a caller can change it without touching the
     * registry.
     */
    public List<ShopCategory> visibleCategories(boolean blackMarketActive) {
        List<ShopCategory> categories = new ArrayList<>();
        for (ShopCategory category : ShopCategory.values()) {
            if (category != ShopCategory.BLACK_MARKET || blackMarketActive) {
                categories.add(category);
            }
        }
        return categories;
    }
}
