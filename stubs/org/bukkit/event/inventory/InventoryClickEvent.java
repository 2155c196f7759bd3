// Stand-in (stubs/, see README): the Bukkit 1.21 API type under its real name, only the members Stock Vein calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final int rawSlot;
    private final ItemStack current;
    private final boolean shiftClick;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, ItemStack current, boolean shiftClick) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.current = current;
        this.shiftClick = shiftClick;
    }

    public InventoryView getView() { return view; }
    public final HumanEntity getWhoClicked() { return view.getPlayer(); }
    public int getRawSlot() { return rawSlot; }
    /**
     * Returns the item given at construction, whereas Bukkit reads the clicked slot of the view
     * when asked.
     */
    public ItemStack getCurrentItem() { return current; }
    public ItemStack getCursor() { return view.getCursor(); }
    public boolean isShiftClick() { return shiftClick; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
