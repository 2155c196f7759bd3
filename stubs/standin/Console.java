// Stand-in (stubs/, see README): the stand-in server's console, the start of `mvn -q compile exec:java`.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Reads lines that stand for what players do in the game and hands each to the stand-in server. */
public final class Console {
    private static final String USAGE = "lines: join NAME [op] | NAME COMMAND... | console COMMAND... | tab NAME COMMAND... | look NAME"
            + " | click NAME SLOT | hold NAME SLOT | place NAME X Y Z | use NAME [X Y Z] | break NAME X Y Z"
            + " | money NAME [AMOUNT] | wait SECONDS | stop";
    private final StandinServer server;
    private final Consumer<String> out;

    public Console(StandinServer server, Consumer<String> out) {
        this.server = server;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(System.out::println);
        File world = new File("run/world.yml");
        server.world().load(world);
        server.enable(new File("run/plugins/StockVein"));
        Console console = new Console(server, System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            console.run(line);
        }
        server.disable();
        server.world().save(world);
    }

    /** Runs one console line; a line it can't read prints the usage and changes nothing. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty()) return;
        try {
            switch (w[0]) {
                case "join" -> server.join(w[1], w.length > 2 && w[2].equals("op"));
                case "console" -> server.dispatch(server.console(), String.join(" ", Arrays.copyOfRange(w, 1, w.length)));
                case "tab" -> out.accept("[tab] " + String.join(", ", server.complete(sender(w[1]),
                        String.join(" ", Arrays.copyOfRange(w, 2, w.length)) + (line.endsWith(" ") ? " " : ""))));
                case "look" -> look(online(w[1]));
                case "click" -> click(online(w[1]), Integer.parseInt(w[2]));
                case "hold" -> online(w[1]).getInventory().setHeldItemSlot(slot(Integer.parseInt(w[2]), 9));
                case "place" -> place(online(w[1]), block(w, 2));
                case "use" -> use(online(w[1]), w.length > 2 ? block(w, 2) : null);
                case "break" -> breakBlock(online(w[1]), block(w, 2));
                case "money" -> money(w);
                case "wait" -> server.scheduler().advance(Long.parseLong(w[1]) * 20L);
                default -> server.dispatch(online(w[0]), String.join(" ", Arrays.copyOfRange(w, 1, w.length)));
            }
        } catch (RuntimeException ex) {
            out.accept("[server] " + (ex.getMessage() == null || ex instanceof ArrayIndexOutOfBoundsException ? "" : ex.getMessage() + "; ") + USAGE);
        }
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? server.console() : online(name);
    }

    private StandinPlayer online(String name) {
        StandinPlayer player = server.player(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " is online");
        return player;
    }

    private static int slot(int slot, int size) {
        if (slot < 0 || slot >= size) throw new IllegalArgumentException("no slot " + slot);
        return slot;
    }

    private Block block(String[] w, int from) {
        return server.world().getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private void look(StandinPlayer player) {
        StandinPlayer.View view = player.view();
        if (view == null) {
            out.accept("[look] no open view");
        } else {
            out.accept("[look] view: " + StandinServer.strip(view.getTitle()));
            slots(view.getTopInventory());
        }
        ItemStack cursor = player.getItemOnCursor();
        out.accept("[look] cursor: " + (cursor.getType().isAir() ? "empty" : StandinServer.describe(cursor)));
        out.accept("[look] held slot: " + player.getInventory().getHeldItemSlot());
        out.accept("[look] inventory:");
        slots(player.getInventory());
    }

    /** Each filled slot with its item and lore; items with a blank name (border panes) on one line. */
    private void slots(Inventory inventory) {
        List<String> blank = new ArrayList<>();
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack == null) continue;
            ItemMeta meta = stack.getItemMeta();
            if (meta.hasDisplayName() && StandinServer.strip(meta.getDisplayName()).isBlank()) {
                blank.add(String.valueOf(i));
                continue;
            }
            List<String> lore = meta.getLore();
            out.accept("[look]   " + i + ": " + StandinServer.describe(stack)
                    + (lore == null || lore.isEmpty() ? "" : " | " + String.join(" / ", lore.stream().map(StandinServer::strip).toList())));
        }
        if (!blank.isEmpty()) out.accept("[look]   blank panes: " + String.join(" ", blank));
    }

    /** A left click on a raw slot of the open view; unless a listener cancels it, cursor and slot swap. */
    private void click(StandinPlayer player, int raw) {
        StandinPlayer.View view = player.view();
        if (view == null) throw new IllegalArgumentException(player.getName() + " has no open view");
        int top = view.getTopInventory().getSize();
        Inventory inventory = raw < top ? view.getTopInventory() : player.getInventory();
        int slot = slot(raw < top ? raw : raw - top, inventory.getSize());
        InventoryClickEvent event = new InventoryClickEvent(view, raw, inventory.getItem(slot), false);
        server.callEvent(event);
        if (event.isCancelled()) return;
        ItemStack taken = inventory.getItem(slot);
        ItemStack cursor = player.getItemOnCursor();
        // Always swaps, while the game adds a similar cursor stack onto the slot up to its stack
        // size.
        inventory.setItem(slot, cursor.getType().isAir() ? null : cursor);
        player.setItemOnCursor(taken);
    }

    private void place(StandinPlayer player, Block block) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand.getType().isAir()) throw new IllegalArgumentException(player.getName() + " holds nothing to place");
        BlockPlaceEvent event = new BlockPlaceEvent(block, hand, player);
        server.callEvent(event);
        if (event.isCancelled()) return;
        server.world().setType(block, hand.getType());
        out.accept("[world] " + player.getName() + " placed " + hand.getType() + " at " + where(block));
        // Always takes one item, while the game leaves the stack whole for a player in creative
        // mode.
        hand.setAmount(hand.getAmount() - 1);
    }

    private void use(StandinPlayer player, Block block) {
        // Fires once for the main hand; the game can fire a second event for the off hand.
        server.callEvent(new PlayerInteractEvent(player, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.HAND));
    }

    private void breakBlock(StandinPlayer player, Block block) {
        if (block.getType().isAir()) throw new IllegalArgumentException("no block at " + where(block));
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.callEvent(event);
        if (event.isCancelled()) return;
        // The block turns to air with no drops, where the game drops the block's items unless the
        // event turns drops off.
        server.world().setType(block, Material.AIR);
        out.accept("[world] " + player.getName() + " broke the block at " + where(block));
    }

    private void money(String[] w) {
        var player = server.getOfflinePlayer(w[1]);
        if (w.length > 2) server.economy().depositPlayer(player, Double.parseDouble(w[2]));
        out.accept("[economy] " + w[1] + " has " + String.format(java.util.Locale.ROOT, "%.2f", server.economy().getBalance(player)));
    }

    private static String where(Block block) {
        var at = block.getLocation();
        return at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ();
    }
}
