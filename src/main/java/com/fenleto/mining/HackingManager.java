/*
 * Runs a fake hacking attempt as a chance game over the combined stats of the player's rigs and
 * active rentals. It checks the feature switch, the player's cooldown and the required compute,
 * then starts the cooldown and rolls for success. Success adds fake bitcoin, and failure adds heat
 * damage to every rig the player owns. Both chances come from config bases shifted by stealth,
 * security and risk, then clamped.
 */
package com.fenleto.mining;

import com.fenleto.FenleToPlugin;
import com.fenleto.data.PlayerData;
import com.fenleto.rig.RigData;
import com.fenleto.util.Text;

import java.util.Random;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public final class HackingManager {
    private final FenleToPlugin plugin;
    private final Random random = new Random();

    public HackingManager(FenleToPlugin plugin) {
        this.plugin = plugin;
    }

    public void attemptFakeHack(Player player) {
        if (!plugin.getConfig().getBoolean("fake-hacking.enabled", true)) {
            player.sendMessage(plugin.prefix() + Text.color("&cFake hacking is disabled."));
            return;
        }

        PlayerData data = plugin.playerDataManager().get(player.getUniqueId());
        long now = System.currentTimeMillis();
        if (data.hackCooldownUntil() > now) {
            // Integer division truncates, so 1,500 ms left shows as 1s.
            long seconds = (data.hackCooldownUntil() - now) / 1000L;
            player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.hack-cooldown").replace("%time%", seconds + "s")));
            return;
        }

        RigStats stats = plugin.miningManager().totalStats(player.getUniqueId());
        double requiredCompute = plugin.miningManager().fakeHackingComputeCost();
        // Compute includes active rentals, and the cost grows with global difficulty, for example
        // 100 × 5 × 1.25 = 625 CU.
        if (stats.computePower() < requiredCompute) {
            player.sendMessage(plugin.prefix() + Text.color("&cNot enough compute power. Need &f" + Text.money(requiredCompute) + " CU&c. Fake hacking uses about &f5x &cmining compute."));
            return;
        }

        double baseSuccess = plugin.getConfig().getDouble("fake-hacking.base-success-chance", 0.35);
        double baseDetect = plugin.getConfig().getDouble("fake-hacking.base-detection-chance", 0.40);

        // Base 0.35 with stealth 20, security 10 and risk 5 gives 0.35 + 0.10 + 0.02 - 0.05 =
        // 0.42, which is then held within 5% to 85%.
        double successChance = baseSuccess + (stats.stealth() * 0.005) + (stats.security() * 0.002) - (stats.risk() * 0.01);
        successChance = clamp(successChance, 0.05, 0.85);

        // With the same stats, 0.40 + 0.05 - 0.06 - 0.08 = 0.31, held within 5% to 95%.
        double detectionChance = baseDetect + (stats.risk() * 0.01) - (stats.security() * 0.006) - (stats.stealth() * 0.004);
        detectionChance = clamp(detectionChance, 0.05, 0.95);

        long cooldown = plugin.getConfig().getLong("fake-hacking.cooldown-seconds", 1800L) * 1000L;
        // The cooldown starts before the roll, so success and failure both wait the full period,
        // 1,800 s by default.
        data.setHackCooldownUntil(now + cooldown);

        if (random.nextDouble() <= successChance) {
            double min = plugin.getConfig().getDouble("fake-hacking.min-fake-btc-payout", 0.05);
            double max = plugin.getConfig().getDouble("fake-hacking.max-fake-btc-payout", 2.50);
            // The reward is uniform between min and max, and the 0.01 floor keeps a range when max
            // is at or below min.
            double reward = min + (random.nextDouble() * Math.max(0.01, max - min));
            if (random.nextDouble() <= detectionChance) {
                // Detection only cuts a successful payout to 65%; it does not turn it into a
                // failure.
                reward *= 0.65;
            }
            // The new balance is capped at the plugin's maximum, so part of the reward can be
            // lost.
            data.setFakeBitcoin(Math.min(plugin.maxFakeBitcoinBalance(), data.fakeBitcoin() + reward));
            plugin.playerDataManager().save();
            player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 0.8f, 1.3f);
            player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.hack-success").replace("%btc%", Text.btc(reward))));
        } else {
            double heat = plugin.getConfig().getDouble("fake-hacking.failure-heat-added", 25.0);
            for (RigData rig : plugin.rigManager().rigsOwnedBy(player.getUniqueId())) {
                // Each owned rig takes the same heat, 25 by default.
                rig.addHeatDamage(heat);
            }
            plugin.rigManager().save();
            plugin.playerDataManager().save();
            player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.8f, 0.6f);
            player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.hack-fail")));
        }
    }

    private double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
