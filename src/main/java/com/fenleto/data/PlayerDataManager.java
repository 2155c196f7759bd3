/*
 * Keeps one PlayerData per UUID in memory and persists them to players.yml in the plugin data
 * folder. get creates a blank record on first request, so it never returns null. load replaces the
 * map with what the file holds, and save rewrites the whole file from the map.
 */
package com.fenleto.data;

import com.fenleto.FenleToPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public final class PlayerDataManager {
    private final FenleToPlugin plugin;
    private final File file;
    private final Map<UUID, PlayerData> players = new ConcurrentHashMap<>();

    public PlayerDataManager(FenleToPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "players.yml");
    }

    /**
     * Even a read-only lookup of an unknown UUID stores a blank record, which the next save writes
     * out.
     */
    public PlayerData get(UUID uuid) { return players.computeIfAbsent(uuid, PlayerData::new); }
    public Collection<PlayerData> all() { return players.values(); }

    public void load() {
        // Records made by get before load are discarded.
        players.clear();
        ConfigurationSection section = YamlConfiguration.loadConfiguration(file).getConfigurationSection("players");
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            // A key that is not a UUID makes fromString throw IllegalArgumentException, and only
            // that player is skipped.
            try {
                PlayerData data = get(UUID.fromString(key));
                data.setFakeBitcoin(section.getDouble(key + ".fake-bitcoin", 0));
                data.setHackCooldownUntil(section.getLong(key + ".hack-cooldown-until", 0));
                ConfigurationSection rentals = section.getConfigurationSection(key + ".rentals");
                if (rentals == null) continue;
                for (String index : rentals.getKeys(false)) {
                    // Missing fields load as a null part id, zero times and not suspended.
                    data.rentals().add(new ActiveRental(rentals.getString(index + ".part-id"), rentals.getLong(index + ".expires-at", 0),
                            rentals.getLong(index + ".next-charge-at", 0), rentals.getBoolean(index + ".suspended", false)));
                }
            } catch (IllegalArgumentException ignored) {}
        }
    }

    public void save() {
        // Built empty each time, so players no longer in memory vanish from the file.
        YamlConfiguration config = new YamlConfiguration();
        for (PlayerData data : players.values()) {
            String base = "players." + data.uuid();
            config.set(base + ".fake-bitcoin", data.fakeBitcoin());
            config.set(base + ".hack-cooldown-until", data.hackCooldownUntil());
            // Index keys follow list order: two rentals become rentals.0 and rentals.1, which load
            // reads back in that order.
            for (int i = 0; i < data.rentals().size(); i++) {
                ActiveRental rental = data.rentals().get(i);
                config.set(base + ".rentals." + i + ".part-id", rental.partId());
                config.set(base + ".rentals." + i + ".expires-at", rental.expiresAtMillis());
                config.set(base + ".rentals." + i + ".next-charge-at", rental.nextChargeAtMillis());
                config.set(base + ".rentals." + i + ".suspended", rental.suspended());
            }
        }
        // A failed write is only logged; memory keeps the data for a later save.
        try { config.save(file); } catch (IOException ex) { plugin.getLogger().warning("Could not save players.yml: " + ex.getMessage()); }
    }
}
