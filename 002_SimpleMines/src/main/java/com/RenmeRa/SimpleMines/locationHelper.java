/*
 * Holds one in-memory list that contains, addMineLocation and removeMineLocation work on;
 * loadMineLocations appends the file's entries without clearing it, and saveLocations rewrites the
 * file from that list.
 */
package com.RenmeRa.SimpleMines;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps the registered mine blocks, saved in locations.yml in the plug-in's data folder as
 * "world x y z" lines.
 */
public class locationHelper {
	private final SimpleMines plugin;
	/**
	 * Equal entries may repeat, since add doesn't check; remove drops only the first match.
	 */
	private final ArrayList<Location> locations = new ArrayList<Location>();

	public locationHelper(SimpleMines plugin) {
		this.plugin = plugin;
	}

	public boolean contains(Location location) {
		return locations.contains(location);
	}

	public void addMineLocation(Location location) {
		locations.add(location);
	}

	public void removeMineLocation(Location location) {
		locations.remove(location);
	}

	/**
	 * A failed write is logged, not thrown.
	 */
	public void saveLocations() {
		ArrayList<String> lines = new ArrayList<String>();
		for (Location location : locations) {
			// For example block (1, 2, 3) in world "world" gives the line "world 1 2 3".
			lines.add(location.getWorld().getName() + " " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
		}
		YamlConfiguration file = new YamlConfiguration();
		file.set("locations", lines);
		try {
			file.save(new File(plugin.getDataFolder(), "locations.yml"));
		} catch (IOException ex) {
			// The caller gets no sign that the file is now stale.
			plugin.getLogger().log(Level.SEVERE, "Could not save locations.yml", ex);
		}
	}

	// A missing file leaves the list empty.
	public void loadMineLocations() {
		YamlConfiguration file = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "locations.yml"));
		for (String line : file.getStringList("locations")) {
			String[] part = line.split(" ");
			// An unloaded world gives a null world here; a short or non-numeric line throws,
			// keeping earlier entries.
			locations.add(new Location(plugin.getServer().getWorld(part[0]), Integer.parseInt(part[1]), Integer.parseInt(part[2]), Integer.parseInt(part[3])));
		}
	}
}
