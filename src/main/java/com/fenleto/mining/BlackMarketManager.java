/*
 * Holds one black market window as a millisecond end time; at zero it starts inactive.
 */
package com.fenleto.mining;

public final class BlackMarketManager {
    private long activeUntilMillis;

    public void forceSpawn(int minutes) {
        activeUntilMillis = System.currentTimeMillis() + minutes * 60_000L;
    }

    public boolean isActive() {
        return System.currentTimeMillis() < activeUntilMillis;
    }

    public long activeMinutesLeft() {
        // Rounds up: 61 seconds left gives (61000 + 59999) / 60000 = 2, and after the end the max
        // gives 0.
        return Math.max(0L, (activeUntilMillis - System.currentTimeMillis() + 59_999L) / 60_000L);
    }
}
