/*
 * Totals of the stat values used for mining and hacking, built from rigs and rented parts.
 */
package com.fenleto.mining;

public record RigStats(
        double hashPower,
        double computePower,
        double stability,
        double heat,
        double powerUse,
        double storageCapacity,
        double security,
        double stealth,
        double risk
) {
    /**
     * All zeros, the identity for plus, so totals start here.
     */
    public static RigStats empty() {
        return new RigStats(0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Adds field by field into a new record, and neither operand changes.
     */
    public RigStats plus(RigStats other) {
        return new RigStats(
                hashPower + other.hashPower,
                computePower + other.computePower,
                stability + other.stability,
                heat + other.heat,
                powerUse + other.powerUse,
                storageCapacity + other.storageCapacity,
                security + other.security,
                stealth + other.stealth,
                risk + other.risk
        );
    }
}
