// Stand-in (stubs/, see README): a player of the stand-in server, behind org.bukkit.entity.Player.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** An online player: messages go to the console's output, with one open view and a cursor. */
public final class StandinPlayer implements Player {
    private final StandinServer server;
    private final String name;
    private final boolean op;
    private final StandinPlayerInventory inventory = new StandinPlayerInventory();
    private ItemStack cursor;
    private View view;

    public StandinPlayer(StandinServer server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
    }

    /** The UUID an offline-mode server gives this name, so data stays with the name across runs. */
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public View view() { return view; }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return offlineId(name); }
    @Override public boolean isOnline() { return true; }
    @Override public Player getPlayer() { return this; }
    @Override public void sendMessage(String message) { server.print(name, message); }
    @Override public boolean hasPermission(String permission) { return server.permitted(permission, op); }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public GameMode getGameMode() { return GameMode.SURVIVAL; }
    @Override public World getWorld() { return server.world(); }
    @Override public Location getLocation() { return new Location(server.world(), 0.5, 64, 0.5); }

    /** Sounds play on the game client, which the stand-in has not got. */
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { }

    @Override
    public ItemStack getItemOnCursor() {
        if (cursor == null || cursor.getType().isAir()) cursor = new ItemStack(Material.AIR, 0);
        return cursor;
    }

    @Override public void setItemOnCursor(ItemStack item) { this.cursor = item; }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new View((StandinInventory) inventory);
        return view;
    }

    /** As in the game, what is on the cursor goes back into the inventory when a view closes. */
    @Override
    public void closeInventory() {
        view = null;
        ItemStack carried = getItemOnCursor();
        if (carried.getType().isAir()) return;
        cursor = null;
        inventory.addItem(carried).values().forEach(left -> server.world().dropItemNaturally(getLocation(), left));
    }

    public final class View implements InventoryView {
        private final StandinInventory top;

        private View(StandinInventory top) { this.top = top; }

        @Override public Inventory getTopInventory() { return top; }
        @Override public HumanEntity getPlayer() { return StandinPlayer.this; }
        @Override public ItemStack getCursor() { return getItemOnCursor(); }
        @Override public String getTitle() { return top.title(); }
    }
}
