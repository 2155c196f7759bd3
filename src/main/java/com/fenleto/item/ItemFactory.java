/*
 * Builds part items for the shop and for placement, and reads them back. Each item carries a part
 * id, a slot name and a signature in its persistent data. partItem writes the three tags, and
 * displayItem reuses it and only swaps the lore. getPartId and getSlotType accept an item only
 * when both tags are present and isTrusted finds the stored signature equal to sign over the same
 * id and slot, so a changed id or slot reads as empty. The signing secret and the legacy-item
 * switch are read from the plugin config on every check.
 */
package com.fenleto.item;

import com.fenleto.FenleToPlugin;
import com.fenleto.util.Text;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class ItemFactory {
    private final FenleToPlugin plugin;
    /**
     * Keys are namespaced by the plugin, so tags other plugins store under the same short names
     * are never read here.
     */
    private final NamespacedKey partIdKey;
    private final NamespacedKey slotTypeKey;
    private final NamespacedKey signatureKey;

    public ItemFactory(FenleToPlugin plugin) {
        this.plugin = plugin;
        this.partIdKey = new NamespacedKey(plugin, "part_id");
        this.slotTypeKey = new NamespacedKey(plugin, "slot_type");
        this.signatureKey = new NamespacedKey(plugin, "part_signature");
    }

    public ItemStack partItem(PartDefinition part) {
        // A part without a material falls back to paper, so the stack is never built from null.
        ItemStack stack = new ItemStack(part.material() == null ? Material.PAPER : part.material());
        ItemMeta meta = stack.getItemMeta();
        // Without meta the plain stack is returned with no tags, and getPartId will report it as
        // empty.
        if (meta == null) return stack;

        meta.setDisplayName(Text.color("&a" + part.displayName()));
        meta.setLore(buildLore(part, false));
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(partIdKey, PersistentDataType.STRING, part.id());
        pdc.set(slotTypeKey, PersistentDataType.STRING, part.slotType().name());
        // The signature covers the same id and slot strings written just above; isTrusted
        // recomputes it from them when the item is read.
        pdc.set(signatureKey, PersistentDataType.STRING, sign(part.id(), part.slotType().name()));
        stack.setItemMeta(meta);
        return stack;
    }

    public ItemStack displayItem(PartDefinition part, boolean shopLore) {
        // Starting from partItem keeps the tags and signature, and only the lore is rebuilt, for
        // example with the cost line and buy prompt when shopLore is true.
        ItemStack stack = partItem(part);
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) return stack;
        meta.setLore(buildLore(part, shopLore));
        stack.setItemMeta(meta);
        return stack;
    }

    public Optional<String> getPartId(ItemStack stack) {
        // Null, air and meta-less stacks give empty before any meta is fetched.
        if (stack == null || stack.getType().isAir() || !stack.hasItemMeta()) return Optional.empty();
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) return Optional.empty();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String id = pdc.get(partIdKey, PersistentDataType.STRING);
        String slot = pdc.get(slotTypeKey, PersistentDataType.STRING);
        // Both tags are needed because the signature is checked over the id and the slot together.
        if (id == null || slot == null) return Optional.empty();
        if (!isTrusted(meta, id, slot)) return Optional.empty();
        return Optional.of(id);
    }

    public Optional<SlotType> getSlotType(ItemStack stack) {
        if (stack == null || stack.getType().isAir() || !stack.hasItemMeta()) return Optional.empty();
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) return Optional.empty();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String id = pdc.get(partIdKey, PersistentDataType.STRING);
        String raw = pdc.get(slotTypeKey, PersistentDataType.STRING);
        if (id == null || raw == null) return Optional.empty();
        if (!isTrusted(meta, id, raw)) return Optional.empty();
        try {
            return Optional.of(SlotType.valueOf(raw));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    public boolean isRigFrame(ItemStack stack) {
        // Items that fail the tag check give empty, and orElse(null) then compares unequal to
        // every constant.
        return getSlotType(stack).orElse(null) == SlotType.RIG_FRAME;
    }

    public boolean isRentalContract(ItemStack stack) {
        return getSlotType(stack).orElse(null) == SlotType.RENTAL_CONTRACT;
    }

    private boolean isTrusted(ItemMeta meta, String partId, String slotType) {
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String stored = pdc.get(signatureKey, PersistentDataType.STRING);
        // An item with no signature, or a blank one, is accepted only if
        // security.allow-unsigned-legacy-items is true, and that setting defaults to false.
        if (stored == null || stored.isBlank()) {
            return plugin.getConfig().getBoolean("security.allow-unsigned-legacy-items", false);
        }
        // The comparison is exact, so the configured secret must match the one used when the item
        // was made; changing it makes older items read as empty.
        return stored.equals(sign(partId, slotType));
    }

    private String sign(String partId, String slotType) {
        String secret = plugin.getConfig().getString("security.item-signing-secret", "");
        // Fields are joined with '|' and a fixed suffix, so part gpu_x in slot GPU_ASIC hashes
        // secret|gpu_x|GPU_ASIC|FenleTo.
        String input = secret + "|" + partId + "|" + slotType + "|FenleTo";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            // The 32-byte digest becomes 64 lowercase hex characters.
            return HexFormat.of().formatHex(hash);
        } catch (NoSuchAlgorithmException ex) {
            // If SHA-256 is unavailable, the value falls back to the hex of the input's String
            // hash code.
            return Integer.toHexString(input.hashCode());
        }
    }

    /**
     * Lore order is tier, type, optional cost, non-zero stats, a divider, flavor lines, a blank
     * line, a usage hint chosen by slot, the signed note and, in shop mode, a buy prompt.
     */
    public List<String> buildLore(PartDefinition part, boolean shopLore) {
        List<String> lore = new ArrayList<>();
        lore.add(Text.color("&7Tier: &f" + part.tier()));
        lore.add(Text.color("&7Type: &f" + prettySlot(part.slotType())));
        if (shopLore) {
            lore.add(Text.color("&7Cost: &6$" + Text.money(part.price())));
        }

        addStat(lore, "Mining Power", part.hashPower(), " H/s");
        addStat(lore, "Compute", part.computePower(), " CU");
        addStat(lore, "Stability", part.stability(), "");
        addStat(lore, "Heat", part.heat(), "");
        addStat(lore, "Power Use", part.powerUse(), "");
        addStat(lore, "Storage", part.storageCapacity(), " BTC cap");
        addStat(lore, "Security", part.security(), "");
        addStat(lore, "Stealth", part.stealth(), "");
        addStat(lore, "Risk", part.risk(), "");
        addStat(lore, "Upkeep", part.upkeepCost(), " / cycle");

        lore.add(Text.color("&8----------------"));
        for (String line : part.flavor()) {
            lore.add(Text.color("&7" + line));
        }
        lore.add(Text.color(""));
        // Frames and rental contracts get their own hints, and every other slot is told to install
        // into a rig.
        if (part.slotType() == SlotType.RIG_FRAME) {
            lore.add(Text.color("&ePlace in the world to build a rig."));
        } else if (part.slotType() == SlotType.RENTAL_CONTRACT) {
            lore.add(Text.color("&eRight-click to activate rental."));
        } else {
            lore.add(Text.color("&eInstall this into a mining rig."));
        }
        lore.add(Text.color("&8Signed Stock Vein item"));
        if (shopLore) lore.add(Text.color("&aClick to buy item."));
        return lore;
    }

    private void addStat(List<String> lore, String label, double value, String suffix) {
        // Values within 0.0001 of zero are left out, so a part lists only the stats it changes.
        if (Math.abs(value) < 0.0001) return;
        // Negative values show in red, so Stability -5 renders with &c before the number.
        String color = value < 0 ? "&c" : "&f";
        lore.add(Text.color("&7" + label + ": " + color + Text.money(value) + suffix));
    }

    public static String prettySlot(SlotType slotType) {
        // GPU_ASIC becomes "gpu asic" and then "Gpu Asic"; the empty check skips the pieces that
        // doubled underscores leave.
        String s = slotType.name().toLowerCase().replace('_', ' ');
        StringBuilder out = new StringBuilder();
        for (String piece : s.split(" ")) {
            if (piece.isEmpty()) continue;
            out.append(Character.toUpperCase(piece.charAt(0))).append(piece.substring(1)).append(' ');
        }
        return out.toString().trim();
    }
}
