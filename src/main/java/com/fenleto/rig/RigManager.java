/*
 * Holds the in-memory registry of rigs, keyed by location string and mirrored to rigs.yml in the
 * plugin data folder. load() rebuilds the map from that file, and save() rewrites every rig in it.
 * createRig and removeRig save right away; code that changes a RigData directly must call save()
 * itself. Also sums installed parts into rig stats and turns installed part ids back into items.
 */
package com.fenleto.rig;

import com.fenleto.FenleToPlugin;
import com.fenleto.item.ItemFactory;
import com.fenleto.item.PartDefinition;
import com.fenleto.item.SlotType;
import com.fenleto.mining.RigStats;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class RigManager {
    private final FenleToPlugin plugin;
    private final File file;
    /**
     * Null until load() or the first save(); save() creates an empty configuration when needed.
     */
    private FileConfiguration config;
    /**
     * A concurrent map lets callers iterate over rigs while entries are added or removed without a
     * ConcurrentModificationException.
     */
    private final Map<String, RigData> rigs = new ConcurrentHashMap<>();

    public RigManager(FenleToPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "rigs.yml");
    }

    public void load() {
        // The folder is created here so that a later save can write the file.
        if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();
        config = YamlConfiguration.loadConfiguration(file);
        // Cleared first so that a reload also drops rigs that are no longer in the file.
        rigs.clear();
        ConfigurationSection section = config.getConfigurationSection("rigs");
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            try {
                // A missing or malformed owner makes UUID.fromString throw; the outer catch then
                // skips only that rig.
                UUID owner = UUID.fromString(section.getString(key + ".owner"));
                RigData rig = new RigData(key, owner);
                rig.setStoredFakeBtc(section.getDouble(key + ".stored-fake-btc", 0));
                rig.addHeatDamage(section.getDouble(key + ".heat-damage", 0));
                ConfigurationSection installed = section.getConfigurationSection(key + ".installed");
                if (installed != null) {
                    for (String rawSlot : installed.getKeys(false)) {
                        try {
                            // A slot name that is not a SlotType constant is skipped alone, and
                            // the rest of the rig still loads.
                            SlotType slotType = SlotType.valueOf(rawSlot);
                            rig.install(slotType, installed.getString(rawSlot));
                        } catch (IllegalArgumentException ignored) {}
                    }
                }
                rigs.put(key, rig);
            } catch (Exception ignored) {}
        }
    }

    public void save() {
        if (config == null) config = new YamlConfiguration();
        // The whole section is wiped before writing, so removed rigs and emptied slots disappear
        // from the file instead of lingering.
        config.set("rigs", null);
        for (RigData rig : rigs.values()) {
            String base = "rigs." + rig.locationKey();
            config.set(base + ".owner", rig.owner().toString());
            config.set(base + ".stored-fake-btc", rig.storedFakeBtc());
            config.set(base + ".heat-damage", rig.heatDamage());
            for (var entry : rig.installed().entrySet()) {
                config.set(base + ".installed." + entry.getKey().name(), entry.getValue());
            }
        }
        // A failed write is only logged; the in-memory rigs stay as they are.
        try { config.save(file); } catch (IOException ex) { plugin.getLogger().warning("Could not save rigs.yml: " + ex.getMessage()); }
    }

    public RigData createRig(Location location, UUID owner) {
        // The key comes from the location, so a new rig at an already-registered location replaces
        // the old entry.
        RigData rig = new RigData(RigData.key(location), owner);
        rigs.put(rig.locationKey(), rig);
        save();
        return rig;
    }

    public Optional<RigData> getRig(Location location) { return Optional.ofNullable(rigs.get(RigData.key(location))); }
    public Optional<RigData> getRig(String key) { return Optional.ofNullable(rigs.get(key)); }
    public void removeRig(Location location) { rigs.remove(RigData.key(location)); save(); }
    /**
     * Returns the map's live values view, not a copy.
     */
    public Collection<RigData> allRigs() { return rigs.values(); }
    /**
     * Scans all rigs on each call.
     */
    public Collection<RigData> rigsOwnedBy(UUID uuid) { Collection<RigData> out = new ArrayList<>(); for (RigData rig : rigs.values()) if (rig.owner().equals(uuid)) out.add(rig); return out; }

    /**
     * Starts from RigStats.empty() and folds in each installed part with plus; part ids missing
     * from the registry add nothing.
     */
    public RigStats stats(RigData rig) {
        RigStats stats = RigStats.empty();
        for (String partId : rig.installed().values()) {
            var def = plugin.partRegistry().get(partId);
            if (def.isEmpty()) continue;
            PartDefinition part = def.get();
            stats = stats.plus(new RigStats(
                part.hashPower(), part.computePower(), part.stability(), part.heat(), part.powerUse(),
                part.storageCapacity(), part.security(), part.stealth(), part.risk()
            ));
        }
        return stats;
    }

    public boolean addItemToInventory(Player player, ItemStack stack) {
        // addItem returns whatever did not fit; those stacks are dropped at the player's feet, and
        // the method returns true only when everything fit.
        Map<Integer, ItemStack> leftovers = player.getInventory().addItem(stack);
        for (ItemStack leftover : leftovers.values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }
        return leftovers.isEmpty();
    }

    /**
     * Drops one fresh item per installed part id found in the registry; unknown ids drop nothing.
     */
    public void dropInstalledParts(RigData rig, Location location) {
        ItemFactory factory = plugin.itemFactory();
        for (String partId : rig.installed().values()) {
            plugin.partRegistry().get(partId).ifPresent(part -> location.getWorld().dropItemNaturally(location, factory.partItem(part)));
        }
    }
}
