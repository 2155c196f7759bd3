/*
 * Immutable part rental; the with methods return changed copies that must replace the old entry.
 */
package com.fenleto.data;

public record ActiveRental(String partId, long expiresAtMillis, long nextChargeAtMillis, boolean suspended) {
    public ActiveRental withNextCharge(long nextChargeAtMillis) {
        return new ActiveRental(partId, expiresAtMillis, nextChargeAtMillis, suspended);
    }

    public ActiveRental withSuspended(boolean suspended) {
        return new ActiveRental(partId, expiresAtMillis, nextChargeAtMillis, suspended);
    }
}
