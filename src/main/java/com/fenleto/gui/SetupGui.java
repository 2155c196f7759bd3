/*
 * Builds a summary menu of a player's mining setup: owned rig count, total stats, fake BTC in the
 * account and in rigs, active rentals and network difficulty; it also handles the menu's buttons.
 * Every displayed value is read fresh in open, so the claim action just calls open again to
 * refresh. The click handler cancels all clicks in any view whose title contains "Stock Vein
 * Setup", then dispatches on the decoded button type. The claim path takes fake BTC from the
 * mining manager and credits the player record up to the configured cap.
 */
package com.fenleto.gui;

import com.fenleto.FenleToPlugin;
import com.fenleto.data.ActiveRental;
import com.fenleto.data.PlayerData;
import com.fenleto.item.PartDefinition;
import com.fenleto.mining.RigStats;
import com.fenleto.rig.RigData;
import com.fenleto.util.Text;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public final class SetupGui implements Listener {
    private final FenleToPlugin plugin;

    public SetupGui(FenleToPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(player, 54, Text.color("&8Stock Vein Setup"));
        plugin.guiUtil().fillBorder(inv);

        PlayerData data = plugin.playerDataManager().get(player.getUniqueId());
        // Copied into a new list, of which only the size is shown.
        List<RigData> rigs = new ArrayList<>(plugin.rigManager().rigsOwnedBy(player.getUniqueId()));
        RigStats total = plugin.miningManager().totalStats(player.getUniqueId());
        // Active miners, difficulty and hacking cost are server-wide values from the mining
        // manager, not values for this player.
        int activeMiners = plugin.miningManager().activeBitcoinMiners();
        double difficulty = plugin.miningManager().globalDifficulty();
        double hackingCost = plugin.miningManager().fakeHackingComputeCost();

        inv.setItem(10, plugin.guiUtil().simple(Material.BLAST_FURNACE, "&aOwned Rigs", List.of(
                "&7Rigs: &f" + rigs.size(),
                "&7Right-click placed rigs to manage parts.",
                "&7Every upgrade is a physical item."
        )));

        inv.setItem(12, plugin.guiUtil().simple(Material.NETHER_STAR, "&bTotal Mining Stats", List.of(
                "&7Mining Power: &f" + Text.money(total.hashPower()) + " H/s",
                "&7Compute: &f" + Text.money(total.computePower()) + " CU",
                "&7Heat: &f" + Text.money(total.heat()),
                "&7Power Use: &f" + Text.money(total.powerUse()),
                "&7Storage: &f" + Text.money(total.storageCapacity()) + " BTC cap",
                "&7Security: &f" + Text.money(total.security()),
                "&7Stealth: &f" + Text.money(total.stealth()),
                "&7Risk: &f" + Text.money(total.risk())
        )));

        inv.setItem(14, plugin.guiUtil().simple(Material.GOLD_NUGGET, "&6Fake Bitcoin", List.of(
                "&7Account: &6" + Text.btc(data.fakeBitcoin()) + " BTC",
                "&7Stored in rigs: &6" + Text.btc(plugin.miningManager().storedFakeBitcoin(player.getUniqueId())) + " BTC"
        )));

        inv.setItem(16, plugin.guiUtil().simple(Material.IRON_BLOCK, "&eActive Rentals", rentalLore(data)));

        inv.setItem(28, plugin.guiUtil().simple(Material.REDSTONE, "&cDifficulty", List.of(
                "&7Active miners: &f" + activeMiners,
                "&7Mining difficulty: &f" + Text.money(difficulty) + "x",
                "&7Fake hacking cost: &c" + Text.money(hackingCost) + " CU",
                "&8Hacking uses about 5x mining compute."
        )));

        // Uses the same CLAIM_RIG type as the rig menu but with the payload "all"; this menu's
        // handler ignores the payload and claims through claimAll for the player.
        inv.setItem(30, plugin.guiUtil().button(Material.HOPPER, "&aClaim All Fake BTC",
                new GuiButton(GuiButton.ButtonType.CLAIM_RIG, "all"),
                "&7Collect fake BTC from all your rigs."));

        inv.setItem(32, plugin.guiUtil().button(Material.SCULK_SENSOR, "&8Unknown Attempt",
                new GuiButton(GuiButton.ButtonType.START_HACK, ""),
                "&7Uses fake plugin-only systems.",
                "&7Requires heavy compute.",
                "&8Nothing here touches real accounts."));

        inv.setItem(40, plugin.guiUtil().button(Material.EMERALD, "&aOpen Shop",
                new GuiButton(GuiButton.ButtonType.OPEN_SHOP, ""),
                "&7Buy physical rig items."));
        // In onClick, Back and Open Shop both lead to the shop main menu.
        inv.setItem(49, plugin.guiUtil().button(Material.ARROW, "&eBack",
                new GuiButton(GuiButton.ButtonType.BACK_MAIN, ""), "&7Back to shop."));
        inv.setItem(53, plugin.guiUtil().button(Material.BARRIER, "&cClose",
                new GuiButton(GuiButton.ButtonType.CLOSE, ""), "&7Close this menu."));

        player.openInventory(inv);
    }

    /**
     * Lists each unexpired rental whose part is still registered as a name line, red when
     * suspended and green otherwise, followed by an upkeep line. With no rentals at all it returns
     * a two-line hint; if every rental is expired or unregistered, it returns only "No active
     * rentals.".
     */
    private List<String> rentalLore(PlayerData data) {
        List<String> lore = new ArrayList<>();
        if (data.rentals().isEmpty()) {
            lore.add("&7No active rental contracts.");
            lore.add("&7Buy a contract, then right-click it.");
            return lore;
        }
        long now = System.currentTimeMillis();
        int count = 0;
        for (ActiveRental rental : data.rentals()) {
            // A rental that expires exactly now counts as expired.
            if (rental.expiresAtMillis() <= now) {
                continue;
            }
            PartDefinition part = plugin.partRegistry().get(rental.partId()).orElse(null);
            if (part == null) {
                continue;
            }
            count++;
            lore.add((rental.suspended() ? "&c" : "&a") + part.displayName());
            lore.add("&7Upkeep: &6$" + Text.money(part.upkeepCost()));
        }
        // count tracks the rentals actually shown, because a non-empty list can still yield none.
        if (count == 0) {
            lore.add("&7No active rentals.");
        }
        return lore;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        // Matched by substring, not by the exact coloured title.
        if (!event.getView().getTitle().contains("Stock Vein Setup")) {
            return;
        }
        // Cancelled before decoding, so clicks anywhere in this view move nothing, including
        // clicks in the player's own inventory.
        event.setCancelled(true);
        GuiButton button = plugin.guiUtil().readButton(event.getCurrentItem());
        if (button == null) {
            return;
        }

        switch (button.type()) {
            case OPEN_SHOP, BACK_MAIN -> plugin.shopGui().openMain(player);
            case CLOSE -> player.closeInventory();
            case CLAIM_RIG -> {
                // claimAll returns the total taken; the balance is raised by it but clamped at
                // maxFakeBitcoinBalance, so a balance of 9 with 3 claimed and a cap of 10 becomes
                // 10.
                double claimed = plugin.miningManager().claimAll(player.getUniqueId());
                PlayerData data = plugin.playerDataManager().get(player.getUniqueId());
                data.setFakeBitcoin(Math.min(plugin.maxFakeBitcoinBalance(), data.fakeBitcoin() + claimed));
                // Only the player store is saved in this handler.
                plugin.playerDataManager().save();
                player.sendMessage(plugin.prefix() + Text.color("&aClaimed &6" + Text.btc(claimed) + " fake BTC&a."));
                open(player);
            }
            case START_HACK -> {
                player.closeInventory();
                plugin.hackingManager().attemptFakeHack(player);
            }
            default -> { }
        }
    }
}
