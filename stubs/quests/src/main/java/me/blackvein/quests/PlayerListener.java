// Stand-in for the Quests plug-in's PlayerListener.
package me.blackvein.quests;

import org.bukkit.Material;
import org.bukkit.event.block.BlockBreakEvent;

public class PlayerListener {

    private final Quests plugin;

    public PlayerListener(Quests plugin) {
        this.plugin = plugin;
    }

    /** Counts the broken block for its player and type, and logs the new count. */
    public void onBlockBreak(BlockBreakEvent event) {
        String key = event.getPlayer().getName() + " " + Material.getMaterial(event.getBlock().getTypeId());
        int count = plugin.broken.merge(key, 1, Integer::sum);
        plugin.getLogger().info(key + " broken: " + count);
    }
}
