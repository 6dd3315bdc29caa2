// Stand-in for a Bukkit block: one place in a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {

    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A new location each call, since callers move it. */
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public int getTypeId() {
        Material type = world.blocks.get(getLocation());
        return type == null ? 0 : type.getId();
    }

    public void setType(Material type) {
        world.blocks.put(getLocation(), type);
    }

    /** The block becomes air. */
    public void breakNaturally(ItemStack tool) {
        setType(Material.AIR);
    }
}
