// Stand-in for a Bukkit world: a map of blocks, air where none is set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    /** The block types by block location; Block reads and writes them. */
    public final Map<Location, Material> blocks = new HashMap<Location, Material>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Prints the item and where it fell. */
    public void dropItemNaturally(Location location, ItemStack item) {
        System.out.println("dropped " + item + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
    }
}
