/*
 * Shows and edits one rig's nine part slots in a 54-slot chest menu, with a stats panel and claim,
 * shop and close buttons. open rebuilds the whole inventory from the rig's current state. Every
 * action that changes the rig saves through the rig manager and then calls open again, so the view
 * is refreshed. Each slot button carries the payload "locationKey|SLOT_NAME", which onClick
 * decodes to install the part on the cursor or remove the installed one. The title prefix "Rig:"
 * is what lets onClick recognise this menu, and each change checks for the owner or the
 * fenleto.admin permission.
 */
package com.fenleto.gui;

import com.fenleto.FenleToPlugin;
import com.fenleto.data.PlayerData;
import com.fenleto.item.PartDefinition;
import com.fenleto.item.SlotType;
import com.fenleto.mining.RigStats;
import com.fenleto.rig.RigData;
import com.fenleto.util.Text;

import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class RigGui implements Listener {
    private final FenleToPlugin plugin;

    public RigGui(FenleToPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Builds a fresh inventory on each call, so callers refresh the view just by calling open
     * again; the rig's location key goes into the title, but onClick matches only the title
     * prefix.
     */
    public void open(Player player, RigData rig) {
        Inventory inv = Bukkit.createInventory(player, 54, Text.color("&8Rig: " + rig.locationKey()));
        // Runs before any item is placed, so the slot buttons and bottom-row buttons below
        // overwrite whatever it puts in the same slots.
        plugin.guiUtil().fillBorder(inv);

        setSlot(inv, 10, SlotType.MINER_CORE, rig);
        setSlot(inv, 12, SlotType.GPU_ASIC, rig);
        setSlot(inv, 14, SlotType.RAM, rig);
        setSlot(inv, 16, SlotType.STORAGE, rig);
        setSlot(inv, 28, SlotType.POWER, rig);
        setSlot(inv, 30, SlotType.COOLING, rig);
        setSlot(inv, 32, SlotType.NETWORK, rig);
        setSlot(inv, 34, SlotType.SECURITY, rig);
        setSlot(inv, 22, SlotType.UTILITY, rig);

        // Stats come from the rig manager on each open, while the stored fake BTC line reads the
        // rig directly.
        RigStats stats = plugin.rigManager().stats(rig);
        inv.setItem(40, plugin.guiUtil().simple(Material.PAPER, "&bRig Stats", List.of(
                "&7Mining Power: &f" + Text.money(stats.hashPower()) + " H/s",
                "&7Compute: &f" + Text.money(stats.computePower()) + " CU",
                "&7Heat: &f" + Text.money(stats.heat()),
                "&7Power Use: &f" + Text.money(stats.powerUse()),
                "&7Storage: &f" + Text.money(stats.storageCapacity()) + " BTC cap",
                "&7Stored Fake BTC: &6" + Text.btc(rig.storedFakeBtc()),
                "&7Security: &f" + Text.money(stats.security()),
                "&7Stealth: &f" + Text.money(stats.stealth()),
                "&7Risk: &f" + Text.money(stats.risk()))));

        // The claim button carries the rig key, which claimRig resolves back to a rig through the
        // rig manager.
        inv.setItem(45, plugin.guiUtil().button(Material.HOPPER, "&aClaim Stored Fake BTC",
                new GuiButton(GuiButton.ButtonType.CLAIM_RIG, rig.locationKey()),
                "&7Move stored fake BTC to your account."));
        inv.setItem(49, plugin.guiUtil().button(Material.EMERALD, "&aOpen Shop",
                new GuiButton(GuiButton.ButtonType.OPEN_SHOP, ""),
                "&7Buy physical parts."));
        inv.setItem(53, plugin.guiUtil().button(Material.BARRIER, "&cClose",
                new GuiButton(GuiButton.ButtonType.CLOSE, ""), "&7Close this menu."));

        player.openInventory(inv);
    }

    /**
     * The installed and empty displays carry the same RIG_SLOT payload, so a click on either
     * reaches handleRigSlotClick; they differ only in look and hint text.
     */
    private void setSlot(Inventory inv, int slot, SlotType slotType, RigData rig) {
        Optional<String> installed = rig.installed(slotType);
        if (installed.isPresent()) {
            // An installed id that is missing from the part registry falls through to the
            // empty-slot display, although the rig still holds the id.
            PartDefinition part = plugin.partRegistry().get(installed.get()).orElse(null);
            if (part != null) {
                inv.setItem(slot, plugin.guiUtil().button(
                        part.material(),
                        "&a" + part.displayName(),
                        new GuiButton(GuiButton.ButtonType.RIG_SLOT, rig.locationKey() + "|" + slotType.name()),
                        "&7Installed in " + slotType.name().replace('_', ' ') + ".",
                        "&eClick with empty cursor to remove."
                ));
                return;
            }
        }
        inv.setItem(slot, plugin.guiUtil().button(
                Material.LIGHT_GRAY_STAINED_GLASS_PANE,
                "&7Empty " + slotType.name().replace('_', ' '),
                new GuiButton(GuiButton.ButtonType.RIG_SLOT, rig.locationKey() + "|" + slotType.name()),
                "&7Click with matching part on cursor",
                "&7or right-click rig while holding part."
        ));
    }

    /**
     * Receives every inventory click on the server, so it first keeps only clicks by players in a
     * view whose title starts with the coloured "Rig:" prefix.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        if (!event.getView().getTitle().startsWith(Text.color("&8Rig:"))) {
            return;
        }
        // A plain click in the player's own inventory picks a part up onto the cursor.
        if (event.getRawSlot() >= event.getView().getTopInventory().getSize() && !event.isShiftClick()) {
            return;
        }
        // Clicks in the top inventory and shift-clicks from below are cancelled, so items are
        // neither moved into nor taken out of the menu; the part on the cursor is read from the
        // event instead.
        event.setCancelled(true);
        GuiButton button = plugin.guiUtil().readButton(event.getCurrentItem());
        // Items that readButton cannot decode end here, and the click stays cancelled.
        if (button == null) {
            return;
        }

        switch (button.type()) {
            case OPEN_SHOP -> plugin.shopGui().openMain(player);
            case CLOSE -> player.closeInventory();
            case CLAIM_RIG -> claimRig(player, button.value());
            case RIG_SLOT -> handleRigSlotClick(player, button.value(), event.getCursor());
            // Button types that belong to other menus are ignored here.
            default -> { }
        }
    }

    /**
     * Moves as much of the rig's stored fake BTC as fits under the account cap; an unknown rig, or
     * a player who is neither the owner nor fenleto.admin, is ignored without a message.
     */
    private void claimRig(Player player, String key) {
        RigData rig = plugin.rigManager().getRig(key).orElse(null);
        if (rig == null) {
            return;
        }
        if (!rig.owner().equals(player.getUniqueId()) && !player.hasPermission("fenleto.admin")) {
            return;
        }

        PlayerData data = plugin.playerDataManager().get(player.getUniqueId());
        // Headroom is the cap minus the balance, floored at zero, and the amount moved is the
        // smaller of that and what is stored. Example: stored 5, cap 10 and balance 8 give
        // headroom 2, so 2 moves, the rig keeps 3 and the balance reaches 10; a balance already at
        // or above the cap moves 0.
        double amount = Math.min(rig.storedFakeBtc(), Math.max(0.0D, plugin.maxFakeBitcoinBalance() - data.fakeBitcoin()));
        rig.setStoredFakeBtc(rig.storedFakeBtc() - amount);
        data.setFakeBitcoin(Math.min(plugin.maxFakeBitcoinBalance(), data.fakeBitcoin() + amount));

        // Both stores are saved because the transfer changes the rig and the player record.
        plugin.rigManager().save();
        plugin.playerDataManager().save();
        player.sendMessage(plugin.prefix() + Text.color("&aClaimed &6" + Text.btc(amount) + " fake BTC&a."));
        open(player, rig);
    }

    /**
     * A non-air cursor means install and an empty cursor means remove. The payload must split on
     * '|' into exactly two parts, so a location key that contains '|' makes the click do nothing.
     */
    private void handleRigSlotClick(Player player, String value, ItemStack cursor) {
        String[] split = value.split("\\|");
        if (split.length != 2) {
            return;
        }
        RigData rig = plugin.rigManager().getRig(split[0]).orElse(null);
        if (rig == null) {
            return;
        }
        if (!rig.owner().equals(player.getUniqueId()) && !player.hasPermission("fenleto.admin")) {
            return;
        }

        SlotType slotType;
        try {
            // An unrecognised slot name ends the click quietly instead of letting the exception
            // leave the event handler.
            slotType = SlotType.valueOf(split[1]);
        } catch (IllegalArgumentException ex) {
            return;
        }

        if (cursor != null && !cursor.getType().isAir()) {
            Optional<String> partId = plugin.itemFactory().getPartId(cursor);
            if (partId.isEmpty()) {
                return;
            }
            PartDefinition part = plugin.partRegistry().get(partId.get()).orElse(null);
            if (part == null) {
                return;
            }

            // Black market tools are installed in the utility slot.
            SlotType partSlot = part.slotType() == SlotType.BLACK_MARKET_TOOL ? SlotType.UTILITY : part.slotType();
            // A part fits only the slot its type maps to; the text of the mismatch message comes
            // from the config key messages.invalid-slot.
            if (partSlot != slotType) {
                player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.invalid-slot")));
                return;
            }
            // Each slot holds one part and installing never replaces it, so the player must first
            // remove the old part with an empty cursor.
            if (rig.installed(slotType).isPresent()) {
                player.sendMessage(plugin.prefix() + Text.color("&cRemove the current part first."));
                return;
            }

            // The rig records the id, then one item is taken from the cursor stack: a stack of 3
            // leaves 2, and a stack of 1 drops to 0.
            rig.install(slotType, part.id());
            cursor.setAmount(cursor.getAmount() - 1);
            plugin.rigManager().save();
            player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.installed").replace("%item%", part.displayName())));
            open(player, rig);
            return;
        }

        // With an empty cursor, remove returns the id that was in the slot, or nothing if the slot
        // was empty, in which case the click has no effect.
        Optional<String> removed = rig.remove(slotType);
        if (removed.isPresent()) {
            PartDefinition part = plugin.partRegistry().get(removed.get()).orElse(null);
            // If the id has no registry entry, the player gets no item back, but the slot is still
            // cleared and the message falls back to the raw id.
            if (part != null) {
                plugin.rigManager().addItemToInventory(player, plugin.itemFactory().partItem(part));
            }
            plugin.rigManager().save();
            player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.removed").replace("%item%", part == null ? removed.get() : part.displayName())));
            open(player, rig);
        }
    }
}
