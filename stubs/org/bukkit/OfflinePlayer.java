// Stand-in (stubs/, see README): the Bukkit 1.21 API type under its real name, only the members Stock Vein calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    boolean isOnline();
    Player getPlayer();
}
