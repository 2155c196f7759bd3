// Stand-in (stubs/, see README): the stand-in server's inventory, behind org.bukkit.inventory.Inventory.
package standin;

import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A fixed row of slots with the title it was made with; an emptied stack reads as an empty slot. */
public class StandinInventory implements Inventory {
    private final ItemStack[] slots;
    private final String title;

    public StandinInventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public String title() { return title; }

    @Override public int getSize() { return slots.length; }

    @Override
    public ItemStack getItem(int index) {
        ItemStack stack = slots[index];
        return stack == null || stack.getType().isAir() ? null : stack;
    }

    @Override public void setItem(int index, ItemStack item) { slots[index] = item; }

    /** Tops up similar stacks to their limit, then fills empty slots; gives back what did not fit, by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            int left = item.getAmount();
            for (int s = 0; s < slots.length && left > 0; s++) {
                ItemStack here = getItem(s);
                if (here == null || !here.isSimilar(item)) continue;
                int moved = Math.min(left, here.getMaxStackSize() - here.getAmount());
                if (moved <= 0) continue;
                here.setAmount(here.getAmount() + moved);
                left -= moved;
            }
            for (int s = 0; s < slots.length && left > 0; s++) {
                if (getItem(s) != null) continue;
                ItemStack placed = item.clone();
                placed.setAmount(Math.min(left, item.getMaxStackSize()));
                slots[s] = placed;
                left -= placed.getAmount();
            }
            if (left > 0) {
                item.setAmount(left);
                leftovers.put(i, item);
            }
        }
        return leftovers;
    }
}
