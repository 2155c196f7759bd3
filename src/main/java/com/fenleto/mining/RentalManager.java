/*
 * Turns a rental item in hand into an active rental record for the player, consuming one item
 * outside creative mode and saving player data.
 */
package com.fenleto.mining;

import com.fenleto.FenleToPlugin;
import com.fenleto.data.ActiveRental;
import com.fenleto.data.PlayerData;
import com.fenleto.item.PartDefinition;
import com.fenleto.util.Text;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class RentalManager {
    private final FenleToPlugin plugin;

    public RentalManager(FenleToPlugin plugin) {
        this.plugin = plugin;
    }

    public void activateRental(Player player, ItemStack item) {
        String partId = plugin.itemFactory().getPartId(item).orElse(null);
        // Items without valid tags, or whose part id is not registered, are ignored without a
        // message.
        if (partId == null) return;
        PartDefinition part = plugin.partRegistry().get(partId).orElse(null);
        if (part == null) return;

        long now = System.currentTimeMillis();
        // Both periods are whole minutes, at least one, in milliseconds; the defaults give a
        // 24-hour rental first charged 20 minutes in.
        long duration = Math.max(1L, plugin.getConfig().getLong("rentals.default-duration-minutes", 1440L)) * 60_000L;
        long interval = Math.max(1L, plugin.getConfig().getLong("rentals.upkeep-interval-minutes", 20L)) * 60_000L;

        PlayerData data = plugin.playerDataManager().get(player.getUniqueId());
        // The new rental starts unsuspended, and MiningManager charges it once its next-charge
        // time passes.
        data.rentals().add(new ActiveRental(part.id(), now + duration, now + interval, false));
        if (player.getGameMode() != GameMode.CREATIVE) item.setAmount(item.getAmount() - 1);
        plugin.playerDataManager().save();
        player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.rental-activated").replace("%item%", part.displayName())));
    }
}
