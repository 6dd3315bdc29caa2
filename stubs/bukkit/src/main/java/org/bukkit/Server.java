// Stand-in for a Bukkit server: it loads the plug-ins, holds one world and one player, and plays the
// player's actions read from the console, one a line; time passes only by "tick".
package org.bukkit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World("world");
    private final Player player = new Player("Player");

    public Server(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        new Server(new File(".")).run(new BufferedReader(new InputStreamReader(System.in)));
    }

    /** Runs a server in the folder on these console lines and returns all that it printed, for tests. */
    public static String run(File folder, String... lines) throws IOException {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            new Server(folder).run(new BufferedReader(new StringReader(String.join("\n", lines))));
        } finally {
            System.setOut(console);
        }
        return out.toString("UTF-8");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    /** Loads and enables the plug-ins, plays each line up to "stop", then disables the plug-ins. */
    public void run(BufferedReader console) throws IOException {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        URL[] urls = new URL[jars == null ? 0 : jars.length];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = jars[i].toURI().toURL();
        }
        // One loader for every jar, so that each plug-in sees the classes of the others.
        ClassLoader loader = new URLClassLoader(urls, Server.class.getClassLoader());
        // Plug-ins load in the order the loader lists plugin.yml files; Bukkit orders loading by
        // depend and softdepend.
        for (URL pluginYml : Collections.list(loader.getResources("plugin.yml"))) {
            PluginDescriptionFile description = new PluginDescriptionFile();
            try (InputStream in = pluginYml.openStream()) {
                description.load(in);
            }
            try {
                JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
                plugin.init(this, description, pluginYml, new File(folder, "plugins/" + description.getName()));
                pluginManager.plugins.put(description.getName(), plugin);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        for (JavaPlugin plugin : pluginManager.plugins.values()) {
            plugin.setEnabled(true);
        }
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
            try {
                play(line.trim().split(" +"));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        for (JavaPlugin plugin : pluginManager.plugins.values()) {
            plugin.setEnabled(false);
        }
    }

    private void play(String[] words) {
        switch (words[0]) {
            case "":
                break;
            case "perm":
                player.permissions.add(words[1]);
                break;
            case "mode":
                player.gameMode = GameMode.valueOf(words[1].toUpperCase());
                break;
            case "hold":
                player.itemInHand = new ItemStack(Integer.parseInt(words[1]));
                break;
            case "set":
                block(words).setType(Material.getMaterial(Integer.parseInt(words[4])));
                break;
            case "get":
                System.out.println(words[1] + " " + words[2] + " " + words[3] + " is " + Material.getMaterial(block(words).getTypeId()));
                break;
            case "right":
            case "left":
                call(new PlayerInteractEvent(player, words[0].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK, block(words)));
                break;
            case "break":
                if (!call(new BlockBreakEvent(block(words), player))) {
                    // The block only becomes air; in Bukkit an uncancelled survival break also
                    // drops its items.
                    block(words).setType(Material.AIR);
                }
                break;
            case "tick":
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    scheduler.tick();
                }
                break;
            default:
                command(words);
        }
    }

    private Block block(String[] words) {
        return new Block(world, Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /** Returns whether a handler cancelled the event. */
    private boolean call(Event event) {
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            System.out.println("cancelled");
        }
        return event.isCancelled();
    }

    /** "/NAME ARGS" goes to the plug-in whose plugin.yml declares NAME; false from it shows the usage. */
    private void command(String[] words) {
        String name = words[0].replaceFirst("/", "");
        for (JavaPlugin plugin : pluginManager.plugins.values()) {
            if (words[0].startsWith("/") && plugin.getDescription().get("commands." + name) != null) {
                // No plugin.yml permission is checked first, unlike Bukkit's PluginCommand, which
                // refuses a sender lacking it.
                if (!plugin.onCommand(player, new Command(name), name, Arrays.copyOfRange(words, 1, words.length))) {
                    player.sendMessage(plugin.getDescription().getString("commands." + name + ".usage").replace("<command>", name));
                }
                return;
            }
        }
        System.out.println("unknown: " + String.join(" ", words));
    }
}
