package com.fenleto.gui;

import com.fenleto.FenleToPlugin;
import com.fenleto.item.PartDefinition;
import com.fenleto.item.ShopCategory;
import com.fenleto.util.Text;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public final class ShopGui implements Listener {
    private static final String TITLE = "&8Stock Vein Shop";
    private static final int[] CONTENT_SLOTS = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34,
            37, 38, 39, 40, 41, 42, 43
    };

    private final FenleToPlugin plugin;
    private final Map<UUID, CategoryView> views = new ConcurrentHashMap<>();

    public ShopGui(FenleToPlugin plugin) {
        this.plugin = plugin;
    }

    private record CategoryView(ShopCategory category, boolean byPower, boolean affordableOnly, int page) {
    }

    public void openMain(Player player) {
        Inventory inv = Bukkit.createInventory(player, 54, Text.color(TITLE));
        plugin.guiUtil().fillBorder(inv);

        List<ShopCategory> categories = plugin.partRegistry().visibleCategories(plugin.blackMarketManager().isActive());
        for (int i = 0; i < categories.size(); i++) {
            ShopCategory category = categories.get(i);
            inv.setItem(CONTENT_SLOTS[i], plugin.guiUtil().button(category.icon(), "&a" + category.displayName(),
                    new GuiButton(GuiButton.ButtonType.MAIN_CATEGORY, category.name()), "&7Click to browse."));
        }

        inv.setItem(49, plugin.guiUtil().button(Material.COMPARATOR, "&bYour Setup",
                new GuiButton(GuiButton.ButtonType.OPEN_SETUP, ""), "&7Rigs, fake BTC and rentals."));
        inv.setItem(53, plugin.guiUtil().button(Material.BARRIER, "&cClose",
                new GuiButton(GuiButton.ButtonType.CLOSE, ""), "&7Close this menu."));
        player.openInventory(inv);
    }

    private void openCategory(Player player, CategoryView view) {
        List<PartDefinition> parts = plugin.partRegistry().byCategory(view.category(), plugin.blackMarketManager().isActive()).stream()
                .filter(this::onSale)
                .filter(part -> !view.affordableOnly() || plugin.hasMoney(player, part.price()))
                .sorted(view.byPower()
                        ? Comparator.comparingDouble(PartDefinition::hashPower).reversed()
                        : Comparator.comparingDouble(PartDefinition::price))
                .toList();
        int pages = Math.max(1, (parts.size() + CONTENT_SLOTS.length - 1) / CONTENT_SLOTS.length);
        CategoryView shown = new CategoryView(view.category(), view.byPower(), view.affordableOnly(), Math.max(0, Math.min(view.page(), pages - 1)));
        views.put(player.getUniqueId(), shown);

        Inventory inv = Bukkit.createInventory(player, 54, Text.color(TITLE + ": " + view.category().displayName()));
        plugin.guiUtil().fillBorder(inv);
        for (int i = 0; i < CONTENT_SLOTS.length; i++) {
            int index = shown.page() * CONTENT_SLOTS.length + i;
            if (index >= parts.size()) break;
            PartDefinition part = parts.get(index);
            inv.setItem(CONTENT_SLOTS[i], plugin.guiUtil().button(part.material(), "&a" + part.displayName(),
                    new GuiButton(GuiButton.ButtonType.BUY_ITEM, part.id()),
                    plugin.itemFactory().buildLore(part, true).toArray(String[]::new)));
        }

        String pageLine = "&7Page " + (shown.page() + 1) + "/" + pages;
        if (shown.page() > 0) {
            inv.setItem(45, plugin.guiUtil().button(Material.ARROW, "&ePrevious Page",
                    new GuiButton(GuiButton.ButtonType.PAGE_PREVIOUS, ""), pageLine));
        }
        inv.setItem(47, plugin.guiUtil().button(Material.GOLD_INGOT, "&eSort: Price",
                new GuiButton(GuiButton.ButtonType.SORT_PRICE, ""), "&7Cheapest first."));
        inv.setItem(48, plugin.guiUtil().button(Material.ARROW, "&eBack",
                new GuiButton(GuiButton.ButtonType.BACK_MAIN, ""), "&7Back to categories."));
        inv.setItem(49, plugin.guiUtil().button(Material.EMERALD, "&aAffordable Only: " + (shown.affordableOnly() ? "&aON" : "&cOFF"),
                new GuiButton(GuiButton.ButtonType.FILTER_AFFORDABLE, ""), "&7Show only parts you can pay for."));
        inv.setItem(50, plugin.guiUtil().button(Material.BARRIER, "&cClose",
                new GuiButton(GuiButton.ButtonType.CLOSE, ""), "&7Close this menu."));
        inv.setItem(51, plugin.guiUtil().button(Material.REDSTONE, "&eSort: Mining Power",
                new GuiButton(GuiButton.ButtonType.SORT_POWER, ""), "&7Most mining power first."));
        if (shown.page() < pages - 1) {
            inv.setItem(53, plugin.guiUtil().button(Material.ARROW, "&eNext Page",
                    new GuiButton(GuiButton.ButtonType.PAGE_NEXT, ""), pageLine));
        }
        player.openInventory(inv);
    }

    // Released parts; hidden and ??? parts only while the black market is active.
    private boolean onSale(PartDefinition part) {
        return (!part.isBlackMarket() || plugin.blackMarketManager().isActive()) && plugin.techReleaseManager().isReleased(part);
    }

    private void buy(Player player, String partId) {
        PartDefinition part = plugin.partRegistry().get(partId).orElse(null);
        if (part == null || !onSale(part)) {
            player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.shop-unavailable")));
            return;
        }
        String price = Text.money(part.price());
        if (!plugin.hasMoney(player, part.price())) {
            player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.shop-not-enough-money")
                    .replace("%item%", part.displayName()).replace("%price%", price)));
            return;
        }
        plugin.withdraw(player, part.price());
        plugin.rigManager().addItemToInventory(player, plugin.itemFactory().partItem(part));
        player.sendMessage(plugin.prefix() + Text.color(plugin.getConfig().getString("messages.shop-purchased")
                .replace("%item%", part.displayName()).replace("%price%", price)));
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        if (!event.getView().getTitle().startsWith(Text.color(TITLE))) {
            return;
        }
        event.setCancelled(true);
        GuiButton button = plugin.guiUtil().readButton(event.getCurrentItem());
        if (button == null) {
            return;
        }

        CategoryView view = views.getOrDefault(player.getUniqueId(), new CategoryView(ShopCategory.RIGS, false, false, 0));
        switch (button.type()) {
            case MAIN_CATEGORY -> openCategory(player, new CategoryView(ShopCategory.valueOf(button.value()), false, false, 0));
            case SORT_PRICE -> openCategory(player, new CategoryView(view.category(), false, view.affordableOnly(), 0));
            case SORT_POWER -> openCategory(player, new CategoryView(view.category(), true, view.affordableOnly(), 0));
            case FILTER_AFFORDABLE -> openCategory(player, new CategoryView(view.category(), view.byPower(), !view.affordableOnly(), 0));
            case PAGE_PREVIOUS -> openCategory(player, new CategoryView(view.category(), view.byPower(), view.affordableOnly(), view.page() - 1));
            case PAGE_NEXT -> openCategory(player, new CategoryView(view.category(), view.byPower(), view.affordableOnly(), view.page() + 1));
            case BUY_ITEM -> buy(player, button.value());
            case BACK_MAIN -> openMain(player);
            case OPEN_SETUP -> plugin.setupGui().open(player);
            case CLOSE -> player.closeInventory();
            default -> { }
        }
    }
}
