/*
 * Handles the plugin's one root command and its tab completion for players and admins. onCommand
 * lowercases the first argument and routes it. No argument opens the shop for players. "admin", or
 * a bare admin subcommand, goes through handleAdminCommand after a fenleto.admin check. Anything
 * else picks a player action guarded by requirePlayer and requireUse. Admin handlers read their
 * arguments through the fallback-returning parse, clamp and positiveBtcAmount helpers, and they
 * save player data right after each balance change. onTabComplete follows the same routing, so the
 * prefixed and bare admin forms complete alike.
 */
package com.fenleto.command;

import com.fenleto.FenleToPlugin;
import com.fenleto.data.PlayerData;
import com.fenleto.item.PartDefinition;
import com.fenleto.mining.RigStats;
import com.fenleto.util.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Acts as both executor and completer. Every onCommand path returns true, so Bukkit never prints
 * the plugin.yml usage text, and each branch sends its own help or error message instead.
 */
public final class FenleToCommand implements CommandExecutor, TabCompleter {
    /**
     * Single way in to every manager, GUI, config value and the message prefix; this class keeps
     * no state of its own beyond it.
     */
    private final FenleToPlugin plugin;

    public FenleToCommand(FenleToPlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments, players go straight to the shop's main menu, still subject to the use
        // permission. A console sender cannot open a GUI, so it gets the one-line console help.
        if (args.length == 0) {
            if (sender instanceof Player player) {
                if (!requireUse(player)) return true;
                plugin.shopGui().openMain(player);
            } else {
                sendConsoleHelp(sender, label);
            }
            return true;
        }

        // Lowercased with Locale.ROOT so matching does not depend on the server's default locale;
        // later arguments such as player names and part ids keep their case.
        String sub = args[0].toLowerCase(Locale.ROOT);
        if (sub.equals("admin")) {
            if (!isAdmin(sender)) return noPerm(sender);
            // Drops the "admin" token so handleAdminCommand finds its subcommand at index 0, e.g.
            // /cmd admin addbtc Steve 2 becomes [addbtc, Steve, 2].
            return handleAdminCommand(sender, label, Arrays.copyOfRange(args, 1, args.length));
        }

        // Admin subcommands are also accepted without the "admin" prefix.
        if (isLegacyAdminRoot(sub)) {
            if (!isAdmin(sender)) return noPerm(sender);
            // Passed unchanged because the bare form already has the subcommand at index 0, which
            // gives the same array layout as the prefixed path.
            return handleAdminCommand(sender, label, args);
        }

        // Each case returns true. An unknown subcommand falls through to the player help rather
        // than an error.
        switch (sub) {
            case "help", "?" -> {
                sendPlayerHelp(sender, label);
                return true;
            }
            case "guide", "info" -> {
                sendGuide(sender, label);
                return true;
            }
            case "shop", "open" -> {
                // requirePlayer has already told a console sender why it failed, and requireUse
                // has already messaged a player without permission, so the guard only has to
                // return.
                Player player = requirePlayer(sender);
                if (player == null || !requireUse(player)) return true;
                plugin.shopGui().openMain(player);
                return true;
            }
            case "setup", "my", "dashboard" -> {
                Player player = requirePlayer(sender);
                if (player == null || !requireUse(player)) return true;
                plugin.setupGui().open(player);
                return true;
            }
            case "stats" -> {
                Player player = requirePlayer(sender);
                if (player == null || !requireUse(player)) return true;
                sendStats(player);
                return true;
            }
            case "claim", "claimall" -> {
                Player player = requirePlayer(sender);
                if (player == null || !requireUse(player)) return true;
                claimAll(player);
                return true;
            }
            case "hack", "signal" -> {
                Player player = requirePlayer(sender);
                if (player == null || !requireUse(player)) return true;
                plugin.hackingManager().attemptFakeHack(player);
                return true;
            }
            case "btc", "bitcoin", "balance" -> {
                Player player = requirePlayer(sender);
                if (player == null || !requireUse(player)) return true;
                // Shows only the wallet balance held in player data; BTC still stored by the
                // mining manager is listed separately by stats and is added here only after a
                // claim.
                double btc = plugin.playerDataManager().get(player.getUniqueId()).fakeBitcoin();
                player.sendMessage(plugin.prefix() + Text.color("&7Fake Bitcoin: &6" + Text.btc(btc) + " BTC"));
                return true;
            }
            default -> {
                sendPlayerHelp(sender, label);
                return true;
            }
        }
    }

    private boolean handleAdminCommand(CommandSender sender, String label, String[] args) {
        // An empty list, as from /cmd admin on its own, or an explicit help shows the admin help.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendAdminHelp(sender, label);
            return true;
        }

        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "reload" -> {
                plugin.reloadPlugin();
                sender.sendMessage(plugin.prefix() + Text.color("&aReloaded Stock Vein."));
                return true;
            }
            // Writes rigs, player data and tech release state right away, in that order, instead
            // of waiting for a later save.
            case "save" -> {
                plugin.rigManager().save();
                plugin.playerDataManager().save();
                plugin.techReleaseManager().save();
                sender.sendMessage(plugin.prefix() + Text.color("&aSaved rigs, players, and tech releases."));
                return true;
            }
            case "givepart", "give" -> {
                return adminGivePart(sender, label, args);
            }
            case "addbtc" -> {
                return adminAddBtc(sender, label, args);
            }
            case "takebtc" -> {
                return adminTakeBtc(sender, label, args);
            }
            case "setbtc" -> {
                return adminSetBtc(sender, label, args);
            }
            case "blackmarket", "bm" -> {
                return adminBlackMarket(sender, label, args);
            }
            case "tech", "release", "techrelease" -> {
                return adminTech(sender, label, args);
            }
            case "audit" -> {
                return adminAudit(sender, label, args);
            }
            default -> {
                sendAdminHelp(sender, label);
                return true;
            }
        }
    }

    /**
     * Expects [givepart, player, partId, optional amount]. The target must be online, because
     * getPlayerExact only finds online players and items go into a live inventory.
     */
    private boolean adminGivePart(CommandSender sender, String label, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(plugin.prefix() + Text.color("&cUsage: /" + label + " admin givepart <player> <partId> [amount]"));
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(plugin.prefix() + Text.color("&cPlayer not found. They must be online to receive items."));
            return true;
        }
        PartDefinition part = plugin.partRegistry().get(args[2]).orElse(null);
        if (part == null) {
            sender.sendMessage(plugin.prefix() + Text.color("&cUnknown part id. Use tab-complete or /" + label + " admin tech queue <1-4>."));
            return true;
        }
        // The cap comes from admin.max-givepart-amount (default 64) and is kept at 1 or more so
        // the clamp range is never empty. An unparsable amount becomes 1, and with the default cap
        // "0" or "500" clamp to 1 or 64.
        int max = Math.max(1, plugin.getConfig().getInt("admin.max-givepart-amount", 64));
        int amount = clamp(parseInt(args.length >= 4 ? args[3] : "1", 1), 1, max);
        // A new part item is built on every pass, so each unit goes through addItemToInventory on
        // its own.
        for (int i = 0; i < amount; i++) {
            plugin.rigManager().addItemToInventory(target, plugin.itemFactory().partItem(part));
        }
        sender.sendMessage(plugin.prefix() + Text.color("&aGave &f" + amount + "x " + part.displayName() + " &ato &f" + target.getName() + "&a."));
        return true;
    }

    private boolean adminAddBtc(CommandSender sender, String label, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(plugin.prefix() + Text.color("&cUsage: /" + label + " admin addbtc <player> <amount>"));
            return true;
        }
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        // positiveBtcAmount returns 0 for anything non-positive, unparsable or infinite, which the
        // next check rejects. It also caps large values at the configured command maximum.
        double amount = positiveBtcAmount(args[2]);
        if (amount <= 0) {
            sender.sendMessage(plugin.prefix() + Text.color("&cInvalid BTC amount."));
            return true;
        }
        // The target is resolved by name, so balances of offline players can change too; their
        // data is looked up by UUID.
        PlayerData data = plugin.playerDataManager().get(target.getUniqueId());
        // Two caps apply in turn: the per-command maximum on the amount, then
        // maxFakeBitcoinBalance on the new total. With the default command cap of 1000, "2500"
        // adds only 1000.
        data.setFakeBitcoin(Math.min(plugin.maxFakeBitcoinBalance(), data.fakeBitcoin() + amount));
        // Saved at once so the admin change does not wait for a later periodic or shutdown save.
        plugin.playerDataManager().save();
        sender.sendMessage(plugin.prefix() + Text.color("&aAdded &6" + Text.btc(amount) + " BTC &ato &f" + safeName(target) + "&a."));
        return true;
    }

    private boolean adminTakeBtc(CommandSender sender, String label, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(plugin.prefix() + Text.color("&cUsage: /" + label + " admin takebtc <player> <amount>"));
            return true;
        }
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        double amount = positiveBtcAmount(args[2]);
        if (amount <= 0) {
            sender.sendMessage(plugin.prefix() + Text.color("&cInvalid BTC amount."));
            return true;
        }
        PlayerData data = plugin.playerDataManager().get(target.getUniqueId());
        // Floored at zero, so taking more than the balance empties it instead of going negative.
        data.setFakeBitcoin(Math.max(0.0, data.fakeBitcoin() - amount));
        plugin.playerDataManager().save();
        sender.sendMessage(plugin.prefix() + Text.color("&eRemoved &6" + Text.btc(amount) + " BTC &efrom &f" + safeName(target) + "&e."));
        return true;
    }

    private boolean adminSetBtc(CommandSender sender, String label, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(plugin.prefix() + Text.color("&cUsage: /" + label + " admin setbtc <player> <amount>"));
            return true;
        }
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        double amount = positiveBtcAmount(args[2]);
        // Unlike add and take, zero is a valid target here, so the check runs on the raw parse.
        // "0" passes and sets the balance to 0, while "-2", "abc" or "NaN" yield a negative value
        // or the -1 fallback and are rejected. The stored value still comes from
        // positiveBtcAmount, so it is capped at the command maximum.
        if (parseDouble(args[2], -1.0) < 0) {
            sender.sendMessage(plugin.prefix() + Text.color("&cInvalid BTC amount."));
            return true;
        }
        PlayerData data = plugin.playerDataManager().get(target.getUniqueId());
        // Capped again by the global balance limit. The message reads the balance back, so it
        // shows the capped figure and not the typed one.
        data.setFakeBitcoin(Math.min(plugin.maxFakeBitcoinBalance(), amount));
        plugin.playerDataManager().save();
        sender.sendMessage(plugin.prefix() + Text.color("&aSet &f" + safeName(target) + " &aFake BTC to &6" + Text.btc(data.fakeBitcoin()) + "&a."));
        return true;
    }

    private boolean adminBlackMarket(CommandSender sender, String label, String[] args) {
        // Only the force action changes state. Any other form, including status, falls through to
        // the status report and usage line.
        if (args.length >= 2 && args[1].equalsIgnoreCase("force")) {
            // Minutes default to 15 when missing or unparsable and are clamped to between 1 and
            // admin.max-blackmarket-force-minutes (default 180). So "force 500" gives 180 and
            // "force 0" gives 1.
            int minutes = clamp(parseInt(args.length >= 3 ? args[2] : "15", 15), 1, plugin.getConfig().getInt("admin.max-blackmarket-force-minutes", 180));
            plugin.blackMarketManager().forceSpawn(minutes);
            Bukkit.broadcastMessage(Text.color("&8[&aStock Vein&8] &7A strange signal flickers through the network..."));
            sender.sendMessage(plugin.prefix() + Text.color("&aBlack Market forced for &f" + minutes + " minutes&a."));
            return true;
        }
        sender.sendMessage(plugin.prefix() + Text.color(plugin.blackMarketManager().isActive() ? "&7Unknown signal active for &f" + plugin.blackMarketManager().activeMinutesLeft() + " minutes&7." : "&7Unknown signal inactive."));
        sender.sendMessage(Text.color("&7Usage: /" + label + " admin blackmarket force <minutes>"));
        return true;
    }

    private boolean adminTech(CommandSender sender, String label, String[] args) {
        // With no action, or with status, the wave summary is printed.
        if (args.length < 2 || args[1].equalsIgnoreCase("status")) {
            sendTechStatus(sender, label);
            return true;
        }

        String action = args[1].toLowerCase(Locale.ROOT);
        switch (action) {
            case "force" -> {
                if (args.length < 4) {
                    sender.sendMessage(plugin.prefix() + Text.color("&cUsage: /" + label + " admin tech force <company> <1-4>"));
                    return true;
                }
                String company = args[2];
                // The level falls back to 1 when unparsable and is kept in the wave range 1-4, so
                // "9" becomes 4 and "x" becomes 1.
                int level = clamp(parseInt(args[3], 1), 1, 4);
                boolean released = plugin.techReleaseManager().forceLevel(company, level);
                sender.sendMessage(plugin.prefix() + Text.color(released
                    ? "&aReleased exactly one company tech item. Wave: &f" + plugin.techReleaseManager().releasedLevel() + "&a."
                    : "&eNo locked items left for that tech wave."));
                return true;
            }
            case "roll" -> {
                // The company defaults to Redstone_Dynamics when omitted; unlockall uses the same
                // default.
                String company = args.length >= 3 ? args[2] : "Redstone_Dynamics";
                boolean released = plugin.techReleaseManager().rollNext(company);
                sender.sendMessage(plugin.prefix() + Text.color(released
                    ? "&aReleased exactly one new company tech item."
                    : "&eAll public tech items are already released."));
                return true;
            }
            case "queue", "next" -> {
                // With no level argument, the current released wave is used as it is. With one, an
                // unparsable value falls back to that wave and the result is clamped to 1-4. The
                // preview asks for at most 10 parts.
                int level = args.length >= 3 ? clamp(parseInt(args[2], plugin.techReleaseManager().releasedLevel()), 1, 4) : plugin.techReleaseManager().releasedLevel();
                List<PartDefinition> preview = plugin.techReleaseManager().previewNext(level, 10);
                sender.sendMessage(plugin.prefix() + Text.color("&7Next locked items through wave &f" + level + "&7:"));
                if (preview.isEmpty()) {
                    sender.sendMessage(Text.color("&8- &eNo locked items in that wave."));
                } else {
                    for (PartDefinition part : preview) {
                        sender.sendMessage(Text.color("&8- &f" + part.id() + " &7= &a" + part.displayName() + " &8(" + part.tier() + ")"));
                    }
                }
                return true;
            }
            case "part", "item" -> {
                if (args.length < 4) {
                    sender.sendMessage(plugin.prefix() + Text.color("&cUsage: /" + label + " admin tech part <company> <partId>"));
                    return true;
                }
                // args[2] is the company and args[3] the part id. A false result is reported as an
                // unknown id.
                boolean released = plugin.techReleaseManager().releasePart(args[2], args[3]);
                sender.sendMessage(plugin.prefix() + Text.color(released ? "&aReleased exactly that item." : "&cUnknown public part id."));
                return true;
            }
            case "unlockall" -> {
                String company = args.length >= 3 ? args[2] : "Redstone_Dynamics";
                plugin.techReleaseManager().unlockAll(company);
                sender.sendMessage(plugin.prefix() + Text.color("&aUnlocked all public company tech. Use this only for testing."));
                return true;
            }
            case "reset" -> {
                plugin.techReleaseManager().reset();
                sender.sendMessage(plugin.prefix() + Text.color("&eReset company tech releases to the starter item set."));
                return true;
            }
            default -> {
                sender.sendMessage(plugin.prefix() + Text.color("&cUsage: /" + label + " admin tech <status|force|roll|queue|part|unlockall|reset>"));
                return true;
            }
        }
    }

    private boolean adminAudit(CommandSender sender, String label, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(plugin.prefix() + Text.color("&cUsage: /" + label + " admin audit <player>"));
            return true;
        }
        // Reads the same sources as stats, but for any named player, online or not, and it adds
        // security and risk while leaving out stored BTC.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        PlayerData data = plugin.playerDataManager().get(target.getUniqueId());
        RigStats stats = plugin.miningManager().totalStats(target.getUniqueId());
        sender.sendMessage(plugin.prefix() + Text.color("&bAudit: &f" + safeName(target)));
        sender.sendMessage(Text.color("&7Fake BTC: &6" + Text.btc(data.fakeBitcoin())));
        sender.sendMessage(Text.color("&7Rigs: &f" + plugin.rigManager().rigsOwnedBy(target.getUniqueId()).size() + " &8| &7Rentals: &f" + data.rentals().size()));
        sender.sendMessage(Text.color("&7Power: &f" + Text.money(stats.hashPower()) + " H/s &8| &7Compute: &f" + Text.money(stats.computePower()) + " CU"));
        sender.sendMessage(Text.color("&7Heat: &f" + Text.money(stats.heat()) + " &8| &7Security: &f" + Text.money(stats.security()) + " &8| &7Risk: &f" + Text.money(stats.risk())));
        return true;
    }

    private void sendTechStatus(CommandSender sender, String label) {
        int level = plugin.techReleaseManager().releasedLevel();
        sender.sendMessage(plugin.prefix() + Text.color("&7Company tech wave: &f" + level + " &8(&b" + plugin.techReleaseManager().levelName(level) + "&8)&7."));
        sender.sendMessage(plugin.prefix() + Text.color("&7Released items: &f" + plugin.techReleaseManager().releasedItemCount() + "&7/&f" + plugin.techReleaseManager().publicItemCount() + " &8(&e" + plugin.techReleaseManager().unreleasedItemCount() + " locked&8)&7."));
        sender.sendMessage(plugin.prefix() + Text.color("&7Force one item: &f/" + label + " admin tech force <company> <1-4>"));
        sender.sendMessage(plugin.prefix() + Text.color("&7Roll next one: &f/" + label + " admin tech roll <company>"));
        sender.sendMessage(plugin.prefix() + Text.color("&7Preview queue: &f/" + label + " admin tech queue <1-4>"));
    }

    /**
     * The mining manager returns the amount it released. Zero or less means nothing was stored,
     * and the wallet is left as it is. Otherwise the claim is added under the global balance cap
     * and saved at once, e.g. a wallet of 3 plus a claim of 0.5 becomes 3.5 unless the cap is
     * lower.
     */
    private void claimAll(Player player) {
        double claimed = plugin.miningManager().claimAll(player.getUniqueId());
        if (claimed <= 0) {
            player.sendMessage(plugin.prefix() + Text.color("&7No stored fake BTC to claim."));
            return;
        }
        PlayerData data = plugin.playerDataManager().get(player.getUniqueId());
        data.setFakeBitcoin(Math.min(plugin.maxFakeBitcoinBalance(), data.fakeBitcoin() + claimed));
        plugin.playerDataManager().save();
        player.sendMessage(plugin.prefix() + Text.color("&aClaimed &6" + Text.btc(claimed) + " fake BTC&a."));
    }

    /**
     * Combines the mining manager's totals over all owned rigs with wallet data. Only the caller's
     * own UUID is used, so players cannot look up others.
     */
    private void sendStats(Player player) {
        RigStats total = plugin.miningManager().totalStats(player.getUniqueId());
        PlayerData data = plugin.playerDataManager().get(player.getUniqueId());
        player.sendMessage(plugin.prefix() + Text.color("&bYour Stock Vein setup"));
        player.sendMessage(Text.color("&7Fake BTC: &6" + Text.btc(data.fakeBitcoin()) + " &8| &7Stored: &6" + Text.btc(plugin.miningManager().storedFakeBitcoin(player.getUniqueId()))));
        player.sendMessage(Text.color("&7Rigs: &f" + plugin.rigManager().rigsOwnedBy(player.getUniqueId()).size() + " &8| &7Rentals: &f" + data.rentals().size()));
        player.sendMessage(Text.color("&7Mining: &f" + Text.money(total.hashPower()) + " H/s &8| &7Compute: &f" + Text.money(total.computePower()) + " CU"));
        player.sendMessage(Text.color("&7Heat: &f" + Text.money(total.heat()) + " &8| &7Power Use: &f" + Text.money(total.powerUse()) + " &8| &7Storage: &f" + Text.money(total.storageCapacity()) + " BTC"));
    }

    private void sendPlayerHelp(CommandSender sender, String label) {
        sender.sendMessage(Text.color("&aStock Vein &7commands:"));
        sender.sendMessage(Text.color("&7/" + label + " shop &8- &fOpen the item shop"));
        sender.sendMessage(Text.color("&7/" + label + " setup &8- &fOpen your setup dashboard"));
        sender.sendMessage(Text.color("&7/" + label + " stats &8- &fQuick setup stats"));
        sender.sendMessage(Text.color("&7/" + label + " claim &8- &fClaim fake BTC from all rigs"));
        sender.sendMessage(Text.color("&7/" + label + " btc &8- &fCheck fake BTC"));
        sender.sendMessage(Text.color("&7/" + label + " hack &8- &fFake plugin-only signal attempt"));
        sender.sendMessage(Text.color("&7/" + label + " guide &8- &fHow the tech system works"));
        // The admin line appears only for senders with fenleto.admin.
        if (isAdmin(sender)) sender.sendMessage(Text.color("&7/" + label + " admin &8- &fAdmin tools"));
    }

    private void sendGuide(CommandSender sender, String label) {
        sender.sendMessage(plugin.prefix() + Text.color("&bHow Stock Vein works:"));
        sender.sendMessage(Text.color("&8- &7Companies slowly release &fone tech item at a time&7."));
        sender.sendMessage(Text.color("&8- &7Use &a/" + label + " shop &7to buy physical rig parts."));
        sender.sendMessage(Text.color("&8- &7Place a rig frame, then install cores, RAM, storage, power, cooling, network, and security."));
        sender.sendMessage(Text.color("&8- &7Use &a/" + label + " claim &7to collect fake BTC from your rigs."));
        sender.sendMessage(Text.color("&8- &7Everything is fake Minecraft economy gameplay only."));
    }

    private void sendAdminHelp(CommandSender sender, String label) {
        sender.sendMessage(Text.color("&aStock Vein Admin &7commands:"));
        sender.sendMessage(Text.color("&7/" + label + " admin reload &8- &fReload config/systems"));
        sender.sendMessage(Text.color("&7/" + label + " admin save &8- &fSave data now"));
        sender.sendMessage(Text.color("&7/" + label + " admin givepart <player> <partId> [amount]"));
        sender.sendMessage(Text.color("&7/" + label + " admin addbtc|takebtc|setbtc <player> <amount>"));
        sender.sendMessage(Text.color("&7/" + label + " admin blackmarket force <minutes>"));
        sender.sendMessage(Text.color("&7/" + label + " admin tech status"));
        sender.sendMessage(Text.color("&7/" + label + " admin tech force <company> <1-4> &8- &frelease ONE item"));
        sender.sendMessage(Text.color("&7/" + label + " admin tech roll <company> &8- &frelease next item"));
        sender.sendMessage(Text.color("&7/" + label + " admin tech queue <1-4>"));
        sender.sendMessage(Text.color("&7/" + label + " admin tech part <company> <partId>"));
        sender.sendMessage(Text.color("&7/" + label + " admin tech unlockall <company> &8- &ftesting only"));
        sender.sendMessage(Text.color("&7/" + label + " admin tech reset"));
        sender.sendMessage(Text.color("&7/" + label + " admin audit <player>"));
    }

    private void sendConsoleHelp(CommandSender sender, String label) {
        sender.sendMessage("Stock Vein console commands: /" + label + " admin help");
    }

    /**
     * Bare admin subcommands accepted without the admin prefix, including the give, bm, release
     * and techrelease aliases; the list is built anew on each call.
     */
    private boolean isLegacyAdminRoot(String sub) {
        return List.of("reload", "save", "givepart", "give", "blackmarket", "bm", "addbtc", "takebtc", "setbtc", "tech", "release", "techrelease", "audit").contains(sub);
    }

    private boolean isAdmin(CommandSender sender) {
        return sender.hasPermission("fenleto.admin");
    }

    /**
     * Admins pass even without fenleto.use. On false the player has already been told, so callers
     * only need to stop.
     */
    private boolean requireUse(Player player) {
        if (!player.hasPermission("fenleto.use") && !player.hasPermission("fenleto.admin")) {
            player.sendMessage(plugin.prefix() + Text.color("&cYou do not have permission to use Stock Vein."));
            return false;
        }
        return true;
    }

    /**
     * Returns null for non-players after sending the reason, so callers must check for null before
     * use.
     */
    private Player requirePlayer(CommandSender sender) {
        if (sender instanceof Player player) return player;
        sender.sendMessage(plugin.prefix() + Text.color("&cOnly players can use that command."));
        return null;
    }

    /**
     * Returns true so that Bukkit adds no usage text after this message.
     */
    private boolean noPerm(CommandSender sender) {
        sender.sendMessage(plugin.prefix() + Text.color("&cNo permission."));
        return true;
    }

    /**
     * Catches only NumberFormatException, so decimals such as "12.5" or values beyond the int
     * range give the fallback.
     */
    private int parseInt(String raw, int fallback) {
        try { return Integer.parseInt(raw); } catch (NumberFormatException ex) { return fallback; }
    }

    /**
     * Double.parseDouble accepts "Infinity" and "NaN", so non-finite results are mapped to the
     * fallback too.
     */
    private double parseDouble(String raw, double fallback) {
        try {
            double value = Double.parseDouble(raw);
            return Double.isFinite(value) ? value : fallback;
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    /**
     * If min exceeds max, min wins because Math.max is applied last.
     */
    private int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }

    private double positiveBtcAmount(String raw) {
        // The command cap comes from security.max-fake-btc-command-amount (default 1000). It is
        // held at 0.000001 or more, so a zero or negative setting cannot turn every amount into 0.
        double max = Math.max(0.000001, plugin.getConfig().getDouble("security.max-fake-btc-command-amount", 1000.0));
        double value = parseDouble(raw, -1.0);
        if (value <= 0) return 0.0;
        return Math.min(value, max);
    }

    /**
     * An OfflinePlayer found by name may have no known name, and then the UUID string is shown.
     */
    private String safeName(OfflinePlayer player) {
        return player.getName() == null ? player.getUniqueId().toString() : player.getName();
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Non-admins only see player subcommands and get nothing after an admin root. The
        // first-token list offers only some of the aliases that isLegacyAdminRoot accepts.
        if (args.length == 0) return List.of();
        boolean admin = isAdmin(sender);
        if (args.length == 1) {
            List<String> base = new ArrayList<>(List.of("help", "shop", "setup", "stats", "claim", "btc", "hack", "guide"));
            if (admin) base.addAll(List.of("admin", "reload", "givepart", "blackmarket", "addbtc", "takebtc", "setbtc", "tech", "audit"));
            return filter(base, args[0]);
        }
        if (args[0].equalsIgnoreCase("admin")) {
            if (!admin) return List.of();
            // Same index shift as onCommand, so completeAdmin sees the subcommand at index 0 on
            // both paths.
            return completeAdmin(Arrays.copyOfRange(args, 1, args.length));
        }
        if (isLegacyAdminRoot(args[0].toLowerCase(Locale.ROOT))) {
            if (!admin) return List.of();
            return completeAdmin(args);
        }
        return List.of();
    }

    private List<String> completeAdmin(String[] args) {
        if (args.length == 0) return List.of();
        if (args.length == 1) return filter(List.of("help", "reload", "save", "givepart", "addbtc", "takebtc", "setbtc", "blackmarket", "tech", "audit"), args[0]);
        String sub = args[0].toLowerCase(Locale.ROOT);
        // For give, index 1 is the player name, which gets no suggestions here, and index 2 is the
        // part id, completed from every registered part.
        if ((sub.equals("givepart") || sub.equals("give")) && args.length == 3) return filter(plugin.partRegistry().all().stream().map(PartDefinition::id).toList(), args[2]);
        if ((sub.equals("blackmarket") || sub.equals("bm")) && args.length == 2) return filter(List.of("force", "status"), args[1]);
        if (sub.equals("tech") || sub.equals("release") || sub.equals("techrelease")) {
            if (args.length == 2) return filter(List.of("status", "force", "roll", "queue", "next", "part", "unlockall", "reset"), args[1]);
            if (args.length == 3) {
                if (args[1].equalsIgnoreCase("queue") || args[1].equalsIgnoreCase("next")) return filter(List.of("1", "2", "3", "4"), args[2]);
                // After any other tech action, the third token is taken as a company name from a
                // fixed list.
                return filter(List.of("Redstone_Dynamics", "Quartz_Labs", "EnderCompute", "NetherCore", "Skyline_Datacenter"), args[2]);
            }
            if (args.length == 4 && args[1].equalsIgnoreCase("force")) return filter(List.of("1", "2", "3", "4"), args[3]);
            // Only parts that are not black-market are offered for tech part.
            if (args.length == 4 && args[1].equalsIgnoreCase("part")) return filter(plugin.partRegistry().all().stream().filter(p -> !p.isBlackMarket()).map(PartDefinition::id).toList(), args[3]);
        }
        return List.of();
    }

    /**
     * Case-insensitive prefix match. An empty token keeps every entry, so pressing tab after a
     * space lists all options.
     */
    private List<String> filter(List<String> input, String token) {
        String lower = token.toLowerCase(Locale.ROOT);
        return input.stream().filter(s -> s.toLowerCase(Locale.ROOT).startsWith(lower)).toList();
    }
}
