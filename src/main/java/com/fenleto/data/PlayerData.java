/*
 * Mutable state of one player: fake bitcoin balance, hack cooldown end time and active rentals.
 * rentals returns the live list, so callers add and remove entries on it directly;
 * PlayerDataManager reads and writes these fields.
 */
package com.fenleto.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PlayerData {
    private final UUID uuid;
    private final List<ActiveRental> rentals = new ArrayList<>();
    private double fakeBitcoin;
    private long hackCooldownUntil;

    public PlayerData(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID uuid() { return uuid; }
    public double fakeBitcoin() { return fakeBitcoin; }
    public void setFakeBitcoin(double fakeBitcoin) { this.fakeBitcoin = fakeBitcoin; }
    public long hackCooldownUntil() { return hackCooldownUntil; }
    public void setHackCooldownUntil(long hackCooldownUntil) { this.hackCooldownUntil = hackCooldownUntil; }
    public List<ActiveRental> rentals() { return rentals; }
}
