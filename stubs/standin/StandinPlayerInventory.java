// Stand-in (stubs/, see README): the stand-in server's player inventory, behind org.bukkit.inventory.PlayerInventory.
package standin;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** 36 slots, 0-8 the hotbar, one of them held. */
public final class StandinPlayerInventory extends StandinInventory implements PlayerInventory {
    private int held;

    public StandinPlayerInventory() {
        super(36, "Inventory");
    }

    /** The live stack in the held slot, or a new air stack where it is empty. */
    @Override
    public ItemStack getItemInMainHand() {
        ItemStack stack = getItem(held);
        return stack == null ? new ItemStack(Material.AIR, 0) : stack;
    }

    @Override public int getHeldItemSlot() { return held; }
    @Override public void setHeldItemSlot(int slot) { this.held = slot; }
}
