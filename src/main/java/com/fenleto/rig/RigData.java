/*
 * Mutable state of one rig block: its location key, owner, the part id installed per slot type,
 * stored fake bitcoin and accumulated heat damage. The EnumMap allows one part per slot type and
 * iterates in SlotType declaration order.
 */
package com.fenleto.rig;

import com.fenleto.item.SlotType;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Location;

public final class RigData {
    private final String locationKey;
    private final UUID owner;
    private final Map<SlotType, String> installed = new EnumMap<>(SlotType.class);
    private double storedFakeBtc;
    private double heatDamage;

    public RigData(String locationKey, UUID owner) {
        this.locationKey = locationKey;
        this.owner = owner;
    }

    // The key is used as a YAML path segment and split on '|' by the rig menu, so it holds neither '.' nor '|'.
    public static String key(Location location) {
        // Dots and pipes in the world name become underscores; world my.world at 10, 64, -3 gives
        // my_world_10_64_-3.
        String world = location.getWorld().getName().replace('.', '_').replace('|', '_');
        return world + "_" + location.getBlockX() + "_" + location.getBlockY() + "_" + location.getBlockZ();
    }

    public String locationKey() { return locationKey; }
    public UUID owner() { return owner; }
    /**
     * The live map: changes made through it change this rig.
     */
    public Map<SlotType, String> installed() { return installed; }
    public Optional<String> installed(SlotType slotType) { return Optional.ofNullable(installed.get(slotType)); }
    /**
     * Silently replaces a part already in that slot; remove returns the old id instead.
     */
    public void install(SlotType slotType, String partId) { installed.put(slotType, partId); }
    public Optional<String> remove(SlotType slotType) { return Optional.ofNullable(installed.remove(slotType)); }
    public double storedFakeBtc() { return storedFakeBtc; }
    public void setStoredFakeBtc(double storedFakeBtc) { this.storedFakeBtc = storedFakeBtc; }
    public double heatDamage() { return heatDamage; }
    /**
     * Adds to a running total; a negative amount lowers it.
     */
    public void addHeatDamage(double amount) { this.heatDamage += amount; }
}
