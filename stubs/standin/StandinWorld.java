// Stand-in (stubs/, see README): the stand-in server's one world, behind org.bukkit.World.
package standin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** Block types by position (air where nothing was placed); drops are reported on the console. */
public final class StandinWorld implements World {
    private final StandinServer server;
    private final Map<String, Material> blocks = new HashMap<>();

    public StandinWorld(StandinServer server) {
        this.server = server;
    }

    void setType(Block block, Material type) {
        Location at = block.getLocation();
        blocks.put(key(at.getBlockX(), at.getBlockY(), at.getBlockZ()), type);
    }

    /** Reads the placed blocks that save wrote ("x y z: TYPE"); a missing file leaves the world empty. */
    void load(File file) {
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(file);
        for (String key : saved.getKeys(false)) blocks.put(key, Material.valueOf(saved.getString(key)));
    }

    /** Writes the placed blocks, broken ones (air) left out. */
    void save(File file) throws IOException {
        YamlConfiguration saved = new YamlConfiguration();
        blocks.forEach((key, type) -> saved.set(key, type.isAir() ? null : type.name()));
        saved.save(file);
    }

    private static String key(int x, int y, int z) {
        return x + " " + y + " " + z;
    }

    @Override public String getName() { return "world"; }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandinBlock(x, y, z);
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        server.print("world", "dropped " + StandinServer.describe(item) + " at "
                + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
        ItemStack dropped = item.clone();
        return () -> dropped;
    }

    private final class StandinBlock implements Block {
        private final int x;
        private final int y;
        private final int z;

        private StandinBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override public Location getLocation() { return new Location(StandinWorld.this, x, y, z); }
        @Override public Material getType() { return blocks.getOrDefault(key(x, y, z), Material.AIR); }
    }
}
