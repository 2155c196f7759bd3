/*
 * Plugin entry point: onEnable builds each manager and menu, loads saved player, rig and
 * tech-release data, registers the listeners and the stockvein command, looks up a Vault economy,
 * and finally calls start on the mining and tech-release managers. onDisable stops those two
 * managers, then writes rigs, players and tech releases to disk. Other classes reach the shared
 * instances through the accessor methods. Money goes through hasMoney and withdraw, which treat a
 * missing economy as unable to pay.
 */
package com.fenleto;

import com.fenleto.command.FenleToCommand;
import com.fenleto.data.PlayerDataManager;
import com.fenleto.gui.GuiUtil;
import com.fenleto.gui.RigGui;
import com.fenleto.gui.SetupGui;
import com.fenleto.gui.ShopGui;
import com.fenleto.item.ItemFactory;
import com.fenleto.item.PartRegistry;
import com.fenleto.mining.BlackMarketManager;
import com.fenleto.mining.HackingManager;
import com.fenleto.mining.MiningManager;
import com.fenleto.mining.RentalManager;
import com.fenleto.rig.RigListener;
import com.fenleto.rig.RigManager;
import com.fenleto.tech.TechReleaseManager;
import com.fenleto.util.Text;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class FenleToPlugin extends JavaPlugin {
    private PartRegistry partRegistry;
    private ItemFactory itemFactory;
    private GuiUtil guiUtil;
    private PlayerDataManager playerDataManager;
    private RigManager rigManager;
    private TechReleaseManager techReleaseManager;
    private MiningManager miningManager;
    private HackingManager hackingManager;
    private RentalManager rentalManager;
    private BlackMarketManager blackMarketManager;
    private ShopGui shopGui;
    private SetupGui setupGui;
    private RigGui rigGui;
    /**
     * Stays null when no Vault economy provider is registered at enable time.
     */
    private Economy economy;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when the data folder has none, so an edited config is
        // not overwritten.
        saveDefaultConfig();
        // All components are constructed before any data is loaded, any listener registered or any
        // manager started.
        partRegistry = new PartRegistry();
        itemFactory = new ItemFactory(this);
        guiUtil = new GuiUtil(this);
        playerDataManager = new PlayerDataManager(this);
        rigManager = new RigManager(this);
        techReleaseManager = new TechReleaseManager(this);
        miningManager = new MiningManager(this);
        hackingManager = new HackingManager(this);
        rentalManager = new RentalManager(this);
        blackMarketManager = new BlackMarketManager();
        shopGui = new ShopGui(this);
        setupGui = new SetupGui(this);
        rigGui = new RigGui(this);

        playerDataManager.load();
        rigManager.load();
        techReleaseManager.load();

        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(new RigListener(this), this);
        pluginManager.registerEvents(shopGui, this);
        pluginManager.registerEvents(setupGui, this);
        pluginManager.registerEvents(rigGui, this);

        FenleToCommand command = new FenleToCommand(this);
        // Needs stockvein declared in plugin.yml; otherwise getCommand returns null and enabling
        // fails on the next line.
        PluginCommand pluginCommand = getCommand("stockvein");
        pluginCommand.setExecutor(command);
        pluginCommand.setTabCompleter(command);

        // Queried only once, so an economy provider that registers after this point is not seen
        // until the next enable.
        RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
        economy = provider == null ? null : provider.getProvider();
        if (economy == null) getLogger().warning("No Vault economy found: nothing can be bought or charged.");

        // Started last, once data, listeners, command and economy are in place.
        miningManager.start();
        techReleaseManager.start();
    }

    @Override
    public void onDisable() {
        miningManager.stop();
        techReleaseManager.stop();
        rigManager.save();
        playerDataManager.save();
        techReleaseManager.save();
    }

    /**
     * Rereads config.yml and calls start on the two managers again; saved data, listeners and the
     * economy lookup stay as they were.
     */
    public void reloadPlugin() {
        reloadConfig();
        miningManager.start();
        techReleaseManager.start();
    }

    public String prefix() {
        // Turns the & codes of messages.prefix, or of the built-in default, into section-sign
        // colour codes.
        return Text.color(getConfig().getString("messages.prefix", "&8[&aStock Vein&8] &7"));
    }

    public double maxFakeBitcoinBalance() {
        // One million when security.max-fake-btc-balance is not set.
        return getConfig().getDouble("security.max-fake-btc-balance", 1_000_000.0);
    }

    public boolean hasMoney(OfflinePlayer player, double amount) {
        // False for any amount when no economy was found.
        return economy != null && economy.has(player, amount);
    }

    public void withdraw(OfflinePlayer player, double amount) {
        // Does nothing when no economy was found.
        if (economy != null) economy.withdrawPlayer(player, amount);
    }

    /**
     * Each returns the single instance made in onEnable, or null if onEnable has not run.
     */
    public PartRegistry partRegistry() { return partRegistry; }
    public ItemFactory itemFactory() { return itemFactory; }
    public GuiUtil guiUtil() { return guiUtil; }
    public PlayerDataManager playerDataManager() { return playerDataManager; }
    public RigManager rigManager() { return rigManager; }
    public TechReleaseManager techReleaseManager() { return techReleaseManager; }
    public MiningManager miningManager() { return miningManager; }
    public HackingManager hackingManager() { return hackingManager; }
    public RentalManager rentalManager() { return rentalManager; }
    public BlackMarketManager blackMarketManager() { return blackMarketManager; }
    public ShopGui shopGui() { return shopGui; }
    public SetupGui setupGui() { return setupGui; }
    public RigGui rigGui() { return rigGui; }
}
