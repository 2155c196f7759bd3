// Stand-in (stubs/, see README): the stand-in server's item meta, behind org.bukkit.inventory.meta.ItemMeta.
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Display name, lore, flags and persistent data, copied whole by clone(). */
public final class StandinItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private DataContainer data = new DataContainer();

    @Override public boolean hasDisplayName() { return displayName != null; }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { this.displayName = name; }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    @Override public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }
    @Override public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public StandinItemMeta clone() {
        StandinItemMeta copy = new StandinItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.flags = flags.clone();
        copy.data.values.putAll(data.values);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandinItemMeta m && Objects.equals(m.displayName, displayName)
                && Objects.equals(m.lore, lore) && m.flags.equals(flags) && m.data.values.equals(data.values);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, flags, data.values); }

    private static final class DataContainer implements PersistentDataContainer {
        private final Map<NamespacedKey, Object> values = new HashMap<>();

        /**
         * Stores the value as given and ignores the type argument, unlike Bukkit's container,
         * which converts through the type's toPrimitive on set and fromPrimitive on get; a custom
         * PersistentDataType's conversions therefore never run in this stub.
         */
        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key, value); }

        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            Object value = values.get(key);
            return value == null ? null : type.getComplexType().cast(value);
        }
    }
}
