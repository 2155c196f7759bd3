// Stand-in (stubs/, see README): the Minecraft server's part, behind org.bukkit.Server; not a game server.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plugin from the plugin.yml on the classpath and does the host's part for it: players, one world,
 * commands with their aliases, permissions with their defaults, events to listeners, the clock and an economy.
 * Everything anyone receives goes to the output as "[Name] text", colour codes stripped.
 */
public final class StandinServer implements Server, PluginManager, ServicesManager {
    private final Consumer<String> out;
    private final StandinWorld world = new StandinWorld(this);
    private final StandinScheduler scheduler = new StandinScheduler();
    private final StandinEconomy economy = new StandinEconomy();
    private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override public String getName() { return "console"; }
        @Override public void sendMessage(String message) { print("console", message); }
        @Override public boolean hasPermission(String name) { return true; }
    };
    private JavaPlugin plugin;

    public StandinServer(Consumer<String> out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Loads the plugin as a real server does: its main class, commands and permissions, then onEnable. */
    @SuppressWarnings("unchecked")
    public JavaPlugin enable(File dataFolder) throws ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the classpath");
            description = new Yaml().load(in);
        } catch (java.io.IOException ex) {
            throw new IllegalStateException(ex);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, (String) description.get("name"), dataFolder);
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((name, settings) -> {
            Object raw = settings == null ? null : settings.get("aliases");
            List<String> aliases = raw instanceof List<?> list ? list.stream().map(String::valueOf).toList()
                    : raw == null ? List.of() : List.of(raw.toString());
            PluginCommand command = new PluginCommand(name, plugin);
            commands.put(name.toLowerCase(Locale.ROOT), command);
            aliases.forEach(alias -> commands.put(alias.toLowerCase(Locale.ROOT), command));
        });
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        // Only the exact spellings true, false and not op are read as such, and any other default
        // counts as op; Bukkit also reads spellings such as notop or !op as the not-op default.
        permissions.forEach((name, settings) -> permissionDefaults.put(name,
                String.valueOf(settings == null ? "op" : settings.getOrDefault("default", "op")).toLowerCase(Locale.ROOT)));
        // The plugin's onLoad is never called here, while a Bukkit server calls it before
        // onEnable.
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plugin: onDisable, then its tasks, listeners and commands are gone. */
    public void disable() {
        if (plugin == null) return;
        plugin.onDisable();
        scheduler.cancelAll();
        listeners.clear();
        commands.clear();
        plugin = null;
    }

    public JavaPlugin plugin() { return plugin; }
    public StandinWorld world() { return world; }
    public StandinScheduler scheduler() { return scheduler; }
    public StandinEconomy economy() { return economy; }
    public CommandSender console() { return console; }
    public StandinPlayer player(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }

    public StandinPlayer join(String name, boolean op) {
        StandinPlayer player = new StandinPlayer(this, name, op);
        players.put(name.toLowerCase(Locale.ROOT), player);
        print("server", name + " joined the game");
        return player;
    }

    /** Runs a typed command line (without the slash) as the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, words[0], java.util.Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    /** The completions of a command line's last word; a line ending in a space completes an empty word. */
    public List<String> complete(CommandSender sender, String line) {
        List<String> words = new ArrayList<>(List.of(line.trim().split("\\s+")));
        if (line.endsWith(" ")) words.add("");
        PluginCommand command = commands.get(words.get(0).toLowerCase(Locale.ROOT));
        if (command == null) return List.of();
        return command.tabComplete(sender, words.get(0), words.subList(1, words.size()).toArray(new String[0]));
    }

    void print(String who, String message) {
        out.accept("[" + who + "] " + strip(message));
    }

    boolean permitted(String permission, boolean op) {
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    static String strip(String text) {
        return text == null ? "null" : text.replaceAll("§.", "");
    }

    /** An item as the console shows it: its name (or material) and amount. */
    static String describe(ItemStack stack) {
        var meta = stack.getItemMeta();
        String name = meta != null && meta.hasDisplayName() && !strip(meta.getDisplayName()).isBlank()
                ? strip(meta.getDisplayName()) : stack.getType().name();
        return name + " x" + stack.getAmount();
    }

    @Override public BukkitScheduler getScheduler() { return scheduler; }
    @Override public PluginManager getPluginManager() { return this; }
    @Override public ServicesManager getServicesManager() { return this; }
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }
    @Override public Player getPlayerExact(String name) { return player(name); }
    /**
     * The owner is ignored and the size is not checked, whereas Bukkit's servers reject a size
     * that is not a multiple of 9.
     */
    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) { return new StandinInventory(size, title); }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = player(name);
        return online != null ? online : new Offline(name, StandinPlayer.offlineId(name));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandinPlayer player : players.values()) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return new Offline(null, id);
    }

    @Override
    public int broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // The owner is ignored, so the listener is added even when no plugin is enabled, whereas
        // Bukkit throws for a plugin that is not enabled.
        listeners.add(listener);
    }

    /** Hands the event to each matching @EventHandler; one with ignoreCancelled skips a cancelled event. */
    @Override
    public void callEvent(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            // Only public methods are found, and priority is ignored, so handlers run in
            // registration and reflection order; Bukkit also finds non-public handlers and orders
            // them by EventPriority.
            for (Method method : listener.getClass().getMethods()) {
                EventHandler handler = method.getAnnotation(EventHandler.class);
                if (handler == null || method.getParameterCount() != 1 || !method.getParameterTypes()[0].isInstance(event)) continue;
                if (handler.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
                try {
                    method.invoke(listener, event);
                } catch (IllegalAccessException | InvocationTargetException ex) {
                    Throwable cause = ex.getCause() == null ? ex : ex.getCause();
                    cause.printStackTrace();
                    print("server", "Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getSimpleName() + ": " + cause);
                }
            }
        }
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class ? new RegisteredServiceProvider<>(service, service.cast(economy)) : null;
    }

    /** A player who is not online: known by UUID, and by name where the name was given. */
    private record Offline(String getName, UUID getUniqueId) implements OfflinePlayer {
        @Override public boolean isOnline() { return false; }
        @Override public Player getPlayer() { return null; }
    }
}
