// Stand-in for the Quests plug-in: it counts the blocks each player breaks.
package me.blackvein.quests;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class Quests extends JavaPlugin {

    /** Blocks broken, by player name and block type. */
    final Map<String, Integer> broken = new HashMap<String, Integer>();
}
