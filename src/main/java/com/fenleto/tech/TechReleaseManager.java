/*
 * Tracks which public, non-black-market parts have been released to players and the current
 * release level, clamped to 1–4, and persists both to tech-releases.yml. load() seeds a starter
 * set when nothing is released yet. After that, parts are released by explicit calls or by a
 * repeating scheduled task that rolls a chance at each interval. Release order comes from
 * publicTechParts(), sorted by required level, category, price and id, so nextUnreleased takes the
 * first unreleased part at or below a level. Successful releases save the file and announce the
 * release in chat.
 */
package com.fenleto.tech;

import com.fenleto.FenleToPlugin;
import com.fenleto.item.PartDefinition;
import com.fenleto.util.Text;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

public final class TechReleaseManager {
    private final FenleToPlugin plugin;
    private final File file;
    /**
     * Part ids are stored lowercased, and every lookup lowercases the part id first.
     */
    private final Set<String> releasedParts = new HashSet<>();
    private final Random random = new Random();
    private int releasedLevel = 1;
    /**
     * -1 means no repeating task is scheduled.
     */
    private int taskId = -1;

    public TechReleaseManager(FenleToPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "tech-releases.yml");
    }

    public void load() {
        releasedParts.clear();
        // The configured starting level is only a fallback; a saved level in the file overrides
        // it.
        releasedLevel = Math.max(1, Math.min(4, plugin.getConfig().getInt("tech-releases.starting-level", 1)));
        if (file.exists()) {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
            releasedLevel = Math.max(1, Math.min(4, yaml.getInt("released-level", releasedLevel)));
            releasedParts.addAll(yaml.getStringList("released-parts").stream().map(s -> s.toLowerCase(Locale.ROOT)).toList());
        }
        // With no file or an empty list, seeding runs, so a fresh server begins with starter
        // parts.
        if (releasedParts.isEmpty()) {
            seedStartingParts();
        }
        // Writes the clamped, lowercased state and the derived counts back at once.
        save();
    }

    public void save() {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("released-level", releasedLevel);
        yaml.set("released-parts", releasedParts.stream().sorted().toList());
        yaml.set("released-count", releasedParts.size());
        yaml.set("public-item-count", publicItemCount());
        try {
            yaml.save(file);
        } catch (IOException ex) {
            plugin.getLogger().warning("Could not save tech-releases.yml: " + ex.getMessage());
        }
    }

    public void start() {
        // Cancelling first keeps repeated start() calls, for example on reload, from leaving two
        // tasks running.
        stop();
        if (!plugin.getConfig().getBoolean("tech-releases.enabled", true)) return;
        if (!plugin.getConfig().getBoolean("tech-releases.auto-release.enabled", true)) return;
        long minutes = Math.max(1L, plugin.getConfig().getLong("tech-releases.auto-release.check-minutes", 60L));
        // 20 ticks per second, so 60 minutes gives 60 × 60 × 20 = 72000 ticks, used as both the
        // first delay and the period.
        long ticks = minutes * 60L * 20L;
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            double chance = plugin.getConfig().getDouble("tech-releases.auto-release.release-chance", 0.25);
            // A release happens when nextDouble() is at most the chance, so 0.25 releases at about
            // one check in four and any value of 1 or more releases at every check.
            if (random.nextDouble() > chance) return;
            rollNext(randomCompany());
        }, ticks, ticks);
    }

    public void stop() {
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
        }
    }

    public boolean isReleased(PartDefinition part) {
        // With the system disabled every part counts as released, and black-market parts always
        // do.
        if (!plugin.getConfig().getBoolean("tech-releases.enabled", true)) return true;
        if (part.isBlackMarket()) return true;
        return releasedParts.contains(part.id().toLowerCase(Locale.ROOT));
    }

    /**
     * Tiers are matched by substring from the highest level down, so the first match wins:
     * "risky-mid" gives 4, "secure" gives 3, and an unmatched tier such as "starter" gives 1.
     */
    public int requiredLevel(PartDefinition part) {
        String tier = part.tier().toLowerCase(Locale.ROOT);
        if (tier.contains("endgame") || tier.contains("risky")) return 4;
        if (tier.contains("high") || tier.contains("secure")) return 3;
        if (tier.contains("mid")) return 2;
        return 1;
    }

    public int releasedLevel() { return releasedLevel; }
    public int releasedItemCount() { return releasedParts.size(); }
    public int publicItemCount() { return publicTechParts().size(); }
    /**
     * Clamped at zero because the released set can hold ids loaded from the file that are no
     * longer public parts.
     */
    public int unreleasedItemCount() { return Math.max(0, publicItemCount() - releasedItemCount()); }

    public String levelName(int level) {
        return switch (Math.max(1, Math.min(4, level))) {
            case 1 -> "Starter Tech";
            case 2 -> "Mid-Tier Tech";
            case 3 -> "High-End Tech";
            default -> "Endgame Tech";
        };
    }

    /**
     * The level is set before one part at or below it is released; the method returns false when
     * no such part is left.
     */
    public boolean forceLevel(String company, int level) {
        releasedLevel = Math.max(1, Math.min(4, level));
        return releaseNext(company, releasedLevel, true);
    }

    /**
     * A direct release can raise the level to the part's required level but never lowers it; at
     * level 2, releasing an "endgame" part sets the level to 4.
     */
    public boolean releasePart(String company, String partId) {
        PartDefinition part = plugin.partRegistry().get(partId).orElse(null);
        if (part == null || part.isBlackMarket()) return false;
        releasedParts.add(part.id().toLowerCase(Locale.ROOT));
        if (requiredLevel(part) > releasedLevel) releasedLevel = requiredLevel(part);
        save();
        broadcastRelease(company, part.displayName());
        return true;
    }

    /**
     * Tries the current level first, then raises the level one step at a time up to 4 until a part
     * is found. For example, at level 2 with no unreleased parts at or below 2, level 3 is tried
     * next. If nothing is found, the level stays at 4 and is saved.
     */
    public boolean rollNext(String company) {
        boolean released = releaseNext(company, releasedLevel, true);
        if (released) return true;

        while (releasedLevel < 4) {
            releasedLevel++;
            released = releaseNext(company, releasedLevel, true);
            if (released) return true;
        }
        save();
        return false;
    }

    public boolean releaseNext(String company) {
        return releaseNext(company, releasedLevel, true);
    }

    /**
     * The level only rises to maxLevel when a part is actually released.
     */
    public boolean releaseNext(String company, int maxLevel, boolean broadcast) {
        int level = Math.max(1, Math.min(4, maxLevel));
        PartDefinition next = nextUnreleased(level);
        if (next == null) return false;
        releasedParts.add(next.id().toLowerCase(Locale.ROOT));
        if (level > releasedLevel) releasedLevel = level;
        save();
        if (broadcast) broadcastRelease(company, next.displayName());
        return true;
    }

    public void unlockAll(String company) {
        for (PartDefinition part : publicTechParts()) {
            releasedParts.add(part.id().toLowerCase(Locale.ROOT));
        }
        // Set to 4 even if no public parts exist.
        releasedLevel = 4;
        save();
        broadcastRelease(company, "all public mining technology");
    }

    /**
     * Unlike load(), ignores the saved file and rebuilds from the configured starting level and
     * starter list.
     */
    public void reset() {
        releasedLevel = Math.max(1, Math.min(4, plugin.getConfig().getInt("tech-releases.starting-level", 1)));
        releasedParts.clear();
        seedStartingParts();
        save();
    }

    /**
     * Uses the same order and filters as nextUnreleased; a limit below 1 is treated as 1.
     */
    public List<PartDefinition> previewNext(int maxLevel, int limit) {
        int level = Math.max(1, Math.min(4, maxLevel));
        return publicTechParts().stream()
            .filter(part -> requiredLevel(part) <= level)
            .filter(part -> !releasedParts.contains(part.id().toLowerCase(Locale.ROOT)))
            .limit(Math.max(1, limit))
            .toList();
    }

    private void seedStartingParts() {
        List<String> defaultStarter = List.of("basic_rig_frame", "basic_miner_core", "rookie_gpu", "8gb_mining_ram", "basic_data_drive", "basic_psu", "fan_cooling", "network_card", "firewall_module", "auto_collector");
        List<String> configured = plugin.getConfig().getStringList("tech-releases.starting-items");
        // The built-in ids apply only when the configured list is empty; ids the registry does not
        // know, and black-market parts, are skipped without notice.
        List<String> starters = configured.isEmpty() ? defaultStarter : configured;
        for (String id : starters) {
            plugin.partRegistry().get(id).ifPresent(part -> {
                if (!part.isBlackMarket()) releasedParts.add(part.id().toLowerCase(Locale.ROOT));
            });
        }
        // The target defaults to the starter list's size, so skipped starter ids still get
        // backfilled. With 10 starters and a count of 15, up to 5 more level-1 parts are added in
        // sort order; a smaller count removes nothing.
        int targetCount = Math.max(0, plugin.getConfig().getInt("tech-releases.starting-item-count", starters.size()));
        while (releasedParts.size() < targetCount) {
            PartDefinition next = nextUnreleased(1);
            // Stops early once no unreleased level-1 part remains.
            if (next == null) break;
            releasedParts.add(next.id().toLowerCase(Locale.ROOT));
        }
    }

    private PartDefinition nextUnreleased(int maxLevel) {
        int level = Math.max(1, Math.min(4, maxLevel));
        return publicTechParts().stream()
            .filter(part -> requiredLevel(part) <= level)
            .filter(part -> !releasedParts.contains(part.id().toLowerCase(Locale.ROOT)))
            .findFirst()
            .orElse(null);
    }

    /**
     * Rebuilt from the registry on each call; the four-key sort gives the fixed release order that
     * the other methods rely on.
     */
    private List<PartDefinition> publicTechParts() {
        return plugin.partRegistry().all().stream()
            .filter(part -> !part.isBlackMarket())
            .sorted(Comparator
                .comparingInt(this::requiredLevel)
                .thenComparing(PartDefinition::category)
                .thenComparingDouble(PartDefinition::price)
                .thenComparing(PartDefinition::id))
            .toList();
    }

    private void broadcastRelease(String company, String techName) {
        String companyName = displayCompany(company);
        String message = plugin.getConfig().getString("tech-releases.broadcast-format", "&8[&aStock Vein&8] &b%company% &7released new tech: &f%tech%&7. Check &a/sv shop&7.");
        // The counts are read after the release was added, so %released% already includes the new
        // part.
        Bukkit.broadcastMessage(Text.color(message
            .replace("%company%", companyName)
            .replace("%tech%", techName)
            .replace("%released%", String.valueOf(releasedItemCount()))
            .replace("%total%", String.valueOf(publicItemCount()))));
    }

    private String randomCompany() {
        List<String> companies = plugin.getConfig().getStringList("tech-releases.companies");
        if (companies.isEmpty()) companies = List.of("Redstone_Dynamics", "Quartz_Labs", "EnderCompute", "NetherCore", "Skyline_Datacenter");
        // Picks one entry uniformly; falls back to the built-in list when none are configured.
        return companies.get(random.nextInt(companies.size()));
    }

    /**
     * Maps known aliases after lowercasing and turning hyphens into underscores, so "quartz-labs"
     * gives "Quartz Labs". Unmatched names only have underscores replaced by spaces: "Blue_Forge"
     * gives "Blue Forge", and "EnderCompute" lowercases to "endercompute", misses every case and
     * comes back unchanged.
     */
    private String displayCompany(String raw) {
        if (raw == null || raw.isBlank()) return "Redstone Dynamics";
        String key = raw.toLowerCase(Locale.ROOT).replace('-', '_');
        return switch (key) {
            case "redstone", "redstone_dynamics" -> "Redstone Dynamics";
            case "quartz", "quartz_labs" -> "Quartz Labs";
            case "ender", "ender_compute" -> "EnderCompute";
            case "nether", "nethercore" -> "NetherCore";
            case "skyline", "skyline_datacenter" -> "Skyline Datacenter";
            default -> raw.replace('_', ' ');
        };
    }
}
