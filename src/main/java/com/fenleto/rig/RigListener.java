/*
 * Links mining rigs to blocks in the world. Placing a rig-frame item registers a rig at that block
 * for the player who placed it. Breaking a rig block drops its installed parts and unregisters it,
 * which only the owner or a holder of fenleto.admin may do. Right-clicks handle rental contracts,
 * install a held part into a rig, or open the rig GUI. All rig state lives in the plugin's rig
 * manager, keyed by block location; this listener reads and changes it and has the manager save
 * it.
 */
package com.fenleto.rig;

import com.fenleto.FenleToPlugin;
import com.fenleto.item.PartDefinition;
import com.fenleto.item.SlotType;
import com.fenleto.util.Text;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public final class RigListener implements Listener {
    private final FenleToPlugin plugin;

    public RigListener(FenleToPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * With ignoreCancelled, a placement already cancelled by another listener never reaches here,
     * so no rig is recorded for a block that was not placed.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        ItemStack hand = event.getItemInHand();
        // Only rig-frame items create rigs; every other block placement passes through untouched.
        if (!plugin.itemFactory().isRigFrame(hand)) return;
        Player player = event.getPlayer();
        Block block = event.getBlockPlaced();
        plugin.rigManager().createRig(block.getLocation(), player.getUniqueId());
        player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.rig-placed")));
    }

    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        // Runs for every block break; the location lookup is what limits the work to rig blocks.
        var loc = event.getBlock().getLocation();
        var rig = plugin.rigManager().getRig(loc);
        if (rig.isEmpty()) return;
        Player player = event.getPlayer();
        // A non-owner without admin permission has the break cancelled, so both the block and the
        // rig record stay intact.
        if (!rig.get().owner().equals(player.getUniqueId()) && !player.hasPermission("fenleto.admin")) {
            event.setCancelled(true);
            player.sendMessage(plugin.prefix() + Text.color("&cThat is not your mining rig."));
            return;
        }
        // Parts are dropped at the block's location before the record is removed, while the rig's
        // installed map can still be read.
        plugin.rigManager().dropInstalledParts(rig.get(), loc);
        plugin.rigManager().removeRig(loc);
        player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.rig-broken")));
    }

    @EventHandler(ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // Only main-hand events are handled, so one click is not processed a second time for the
        // off hand.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Player player = event.getPlayer();

        // Rental contracts are handled on any right-click, in the air or on a block, and take
        // priority over rig handling; cancelling stops the item's normal use.
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            ItemStack hand = player.getInventory().getItemInMainHand();
            if (plugin.itemFactory().isRentalContract(hand)) {
                plugin.rentalManager().activateRental(player, hand);
                event.setCancelled(true);
                return;
            }
        }

        // From here on, only right-clicks on a block that holds a registered rig matter.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null) return;
        Block block = event.getClickedBlock();
        var rig = plugin.rigManager().getRig(block.getLocation());
        if (rig.isEmpty()) return;
        // The event is cancelled before the owner check, so even a refused player gets no normal
        // block interaction.
        event.setCancelled(true);

        if (!rig.get().owner().equals(player.getUniqueId()) && !player.hasPermission("fenleto.admin")) {
            player.sendMessage(plugin.prefix() + Text.color("&cThat is not your mining rig."));
            return;
        }

        ItemStack hand = player.getInventory().getItemInMainHand();
        // A held item installs directly only if it carries a part id that the registry knows and
        // marks installable; an empty hand or any other item falls through to opening the GUI.
        if (!hand.getType().isAir()) {
            var partId = plugin.itemFactory().getPartId(hand);
            if (partId.isPresent()) {
                var def = plugin.partRegistry().get(partId.get());
                if (def.isPresent() && def.get().isInstallable()) {
                    installFromHand(player, rig.get(), hand, def.get());
                    return;
                }
            }
        }
        plugin.rigGui().open(player, rig.get());
    }

    /**
     * The caller has already checked ownership and that the part is installable.
     */
    private void installFromHand(Player player, RigData rig, ItemStack hand, PartDefinition part) {
        SlotType slot = normalizeInstallSlot(part.slotType());
        // Frame and contract slots are refused here even when the part definition allows
        // installing.
        if (slot == SlotType.RIG_FRAME || slot == SlotType.RENTAL_CONTRACT) {
            player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.invalid-slot")));
            return;
        }
        // Each slot holds one part; this path never replaces a part, so the player must remove it
        // through the GUI first.
        var existing = rig.installed(slot);
        if (existing.isPresent()) {
            player.sendMessage(plugin.prefix() + Text.color("&cThat rig slot is already filled. Open the rig to remove it."));
            return;
        }
        // The part is recorded before the hand stack is reduced; creative players keep their item,
        // and a stack of one is used up.
        rig.install(slot, part.id());
        if (player.getGameMode() != GameMode.CREATIVE) {
            hand.setAmount(hand.getAmount() - 1);
        }
        // Changing the rig directly bypasses the manager, so saving is needed here to persist the
        // install.
        plugin.rigManager().save();
        player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.installed")
            .replace("%item%", part.displayName())));
    }

    /**
     * Black-market tools share the UTILITY slot instead of having their own slot.
     */
    private SlotType normalizeInstallSlot(SlotType slot) {
        if (slot == SlotType.BLACK_MARKET_TOOL) return SlotType.UTILITY;
        return slot;
    }
}
