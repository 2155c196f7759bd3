/*
 * Drives the fake mining economy on a repeating sync task. Each tick adds fake bitcoin to every
 * qualifying rig. The amount is scaled down by heat, by negative stability and by a global
 * difficulty that rises with the count of active rigs and rentals. The tick then charges rental
 * upkeep and saves rig and player data. The same difficulty sets the compute cost of fake hacking,
 * totalStats sums a player's rigs with their active rentals, and claimAll drains rig storage up to
 * the player's balance limit.
 */
package com.fenleto.mining;

import com.fenleto.FenleToPlugin;
import com.fenleto.data.ActiveRental;
import com.fenleto.data.PlayerData;
import com.fenleto.item.PartDefinition;
import com.fenleto.item.SlotType;
import com.fenleto.rig.RigData;
import com.fenleto.util.Text;

import java.util.Iterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public final class MiningManager {
    private final FenleToPlugin plugin;
    /**
     * -1 marks that no task is scheduled, and stop resets it so start can be called again.
     */
    private int taskId = -1;

    public MiningManager(FenleToPlugin plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // Cancelling first keeps a second start from leaving two tasks running.
        stop();
        // Seconds become server ticks at 20 per second, so 60 s gives 1,200; anything under one
        // second is raised to 20 ticks.
        long period = Math.max(20L, plugin.getConfig().getLong("mining.tick-seconds", 60L) * 20L);
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, this::tick, period, period);
    }

    public void stop() {
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
        }
        taskId = -1;
    }

    public void tick() {
        double heatSoftCap = plugin.getConfig().getDouble("mining.heat-soft-cap", 100.0);
        double heatPenaltyRate = plugin.getConfig().getDouble("mining.heat-penalty-per-point-over-soft-cap", 0.01);

        for (RigData rig : plugin.rigManager().allRigs()) {
            RigStats stats = plugin.rigManager().stats(rig);
            // A rig mines only with positive hash power, an installed miner core and positive
            // storage, unless the config drops the storage rule.
            if (stats.hashPower() <= 0) continue;
            if (rig.installed(SlotType.MINER_CORE).isEmpty()) continue;
            if (plugin.getConfig().getBoolean("mining.storage-capacity-required", true) && stats.storageCapacity() <= 0) {
                continue;
            }

            // Heat 130 over a cap of 100 at 0.01 per point costs 30%, and this penalty is at most
            // 80%.
            double heatPenalty = stats.heat() > heatSoftCap ? Math.min(0.80, (stats.heat() - heatSoftCap) * heatPenaltyRate) : 0.0;
            // Stability -10 costs 20%; only negative stability counts, and this penalty is at most
            // 50%.
            double stabilityPenalty = stats.stability() < 0 ? Math.min(0.50, Math.abs(stats.stability()) * 0.02) : 0.0;
            double difficulty = globalDifficulty();
            // 50,000 H/s at difficulty 1.25 gives 0.5 / 1.25 = 0.4, and with the 30% and 20%
            // penalties that becomes 0.4 × 0.5 = 0.2; the factor never drops below 0.05.
            double btcGenerated = (stats.hashPower() / 100000.0) / Math.max(1.0, difficulty);
            btcGenerated *= Math.max(0.05, 1.0 - heatPenalty - stabilityPenalty);

            double capacity = Math.max(0, stats.storageCapacity());
            // Output past the storage capacity is dropped, not carried over.
            double newStored = Math.min(capacity, rig.storedFakeBtc() + btcGenerated);
            rig.setStoredFakeBtc(newStored);
        }
        // Upkeep runs after mining in the same tick, before both saves.
        chargeRentals();
        plugin.rigManager().save();
        plugin.playerDataManager().save();
    }

    /**
     * Counts every rig with hash power and a miner core, whatever its storage, plus every
     * unsuspended, unexpired rental of every player.
     */
    public int activeBitcoinMiners() {
        int count = 0;
        for (RigData rig : plugin.rigManager().allRigs()) {
            RigStats stats = plugin.rigManager().stats(rig);
            if (stats.hashPower() > 0 && rig.installed(SlotType.MINER_CORE).isPresent()) count++;
        }
        for (PlayerData data : plugin.playerDataManager().all()) {
            long now = System.currentTimeMillis();
            for (ActiveRental rental : data.rentals()) {
                if (!rental.suspended() && rental.expiresAtMillis() > now) count++;
            }
        }
        return count;
    }

    public double globalDifficulty() {
        // Five active miners at 0.05 each give a difficulty of 1.25.
        return 1.0 + (activeBitcoinMiners() * plugin.getConfig().getDouble("mining.active-miner-difficulty-per-player", 0.05));
    }

    public double fakeHackingComputeCost() {
        double base = plugin.getConfig().getDouble("mining.base-bitcoin-mining-compute-cost", 100.0);
        double multiplier = plugin.getConfig().getDouble("fake-hacking.compute-multiplier-vs-mining", 5.0);
        return base * multiplier * globalDifficulty();
    }

    public RigStats totalStats(UUID owner) {
        RigStats stats = RigStats.empty();
        for (RigData rig : plugin.rigManager().rigsOwnedBy(owner)) {
            stats = stats.plus(plugin.rigManager().stats(rig));
        }
        PlayerData data = plugin.playerDataManager().get(owner);
        long now = System.currentTimeMillis();
        for (ActiveRental rental : data.rentals()) {
            // Suspended and expired rentals add nothing, and rentals whose part id is not in the
            // registry are skipped.
            if (rental.suspended() || rental.expiresAtMillis() <= now) continue;
            PartDefinition part = plugin.partRegistry().get(rental.partId()).orElse(null);
            if (part == null) continue;
            stats = stats.plus(new RigStats(
                    part.hashPower(), part.computePower(), part.stability(), part.heat(), part.powerUse(), part.storageCapacity(), part.security(), part.stealth(), part.risk()
            ));
        }
        return stats;
    }

    public double storedFakeBitcoin(UUID owner) {
        double total = 0.0;
        for (RigData rig : plugin.rigManager().rigsOwnedBy(owner)) total += rig.storedFakeBtc();
        return total;
    }

    public double claimAll(UUID owner) {
        // This is the room left under the balance cap; the claimed total is returned to the
        // caller, and the player's balance is not changed here.
        double limit = plugin.maxFakeBitcoinBalance() - plugin.playerDataManager().get(owner).fakeBitcoin();
        double total = 0.0;
        for (RigData rig : plugin.rigManager().rigsOwnedBy(owner)) {
            // A cap of 10 with a balance of 8 leaves 2, so rigs holding 1.5 and 1.0 give up 1.5
            // and 0.5 and keep 0.5 stored; a balance at or above the cap takes nothing.
            double taken = Math.min(rig.storedFakeBtc(), Math.max(0.0, limit - total));
            total += taken;
            rig.setStoredFakeBtc(rig.storedFakeBtc() - taken);
        }
        plugin.rigManager().save();
        return total;
    }

    private void chargeRentals() {
        long now = System.currentTimeMillis();
        // The interval is in minutes, at least one, turned into milliseconds, so 20 gives
        // 1,200,000.
        long interval = Math.max(1L, plugin.getConfig().getLong("rentals.upkeep-interval-minutes", 20L)) * 60_000L;
        boolean cancelIfNoPay = plugin.getConfig().getBoolean("rentals.cancel-if-cannot-pay", false);
        for (PlayerData data : plugin.playerDataManager().all()) {
            Iterator<ActiveRental> it = data.rentals().iterator();
            while (it.hasNext()) {
                ActiveRental rental = it.next();
                // Expired rentals are dropped before any charge.
                if (rental.expiresAtMillis() <= now) {
                    it.remove();
                    continue;
                }
                if (rental.nextChargeAtMillis() > now) continue;
                PartDefinition part = plugin.partRegistry().get(rental.partId()).orElse(null);
                // A rental whose part id is missing from the registry is removed without a charge.
                if (part == null) {
                    it.remove();
                    continue;
                }
                OfflinePlayer offline = Bukkit.getOfflinePlayer(data.uuid());
                if (plugin.hasMoney(offline, part.upkeepCost())) {
                    plugin.withdraw(offline, part.upkeepCost());
                    // A paid rental is re-added as a new record with its next charge one interval
                    // away and any suspension lifted.
                    ActiveRental updated = rental.withNextCharge(now + interval).withSuspended(false);
                    it.remove();
                    data.rentals().add(updated);
                    if (offline.isOnline() && offline.getPlayer() != null) {
                        offline.getPlayer().sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("rentals.charged-message")
                                .replace("%amount%", Text.money(part.upkeepCost()))));
                    }
                    // The list was modified directly, so this iterator can't be used any further.
                    break;
                } else if (cancelIfNoPay) {
                    // With cancelling enabled, an unpaid rental is removed and iteration goes on.
                    it.remove();
                } else {
                    // Otherwise the rental stays but is suspended, and a suspended rental adds
                    // nothing to stats or difficulty until a later charge succeeds.
                    ActiveRental updated = rental.withNextCharge(now + interval).withSuspended(true);
                    it.remove();
                    data.rentals().add(updated);
                    if (offline.isOnline() && offline.getPlayer() != null) {
                        offline.getPlayer().sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("rentals.suspended-message")));
                    }
                    // Each player therefore gets at most one charge or suspension per call, and
                    // their other due rentals wait for the next tick.
                    break;
                }
            }
        }
    }

}
