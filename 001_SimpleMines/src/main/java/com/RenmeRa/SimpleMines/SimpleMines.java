/*
 * Keeps a set of registered ore blocks that regrow after mining: while mining is enabled, a
 * permitted player who breaks a registered ore gets a configured drop, the block turns to stone,
 * and the ore is put back after a configured delay. Registration happens in an edit mode toggled
 * by command, where a creative-mode player right-clicks ores with the configured wand item to add
 * or remove them through the location helper, which saves them when edit mode ends. Spots that are
 * mined but not yet restored are kept in a shared list, so breaking them again is cancelled. When
 * the Quests plugin is enabled, each handled break is also passed to it.
 */
package com.RenmeRa.SimpleMines;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.blackvein.quests.PlayerListener;
import me.blackvein.quests.Quests;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class SimpleMines extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Holds the registered mine locations; every membership test, add, remove, load and save of
     * them goes through it.
     */
    private locationHelper locationhelper;
    /**
     * One flag for the whole server, not per player, so while it is on any creative player holding
     * the wand can edit.
     */
    private boolean editActive = false;
    /**
     * Numeric item id of the wand, read from the "wand" config key and compared against the held
     * item on every interact event.
     */
    private int wand;
    /**
     * Mirrors the "enabled" config key; the break handler ignores registered blocks entirely while
     * it is false.
     */
    private boolean enabled;
    /**
     * Mined locations waiting for their ore to return; each is added when a break is handled and
     * removed by the timer task.
     */
    private final ArrayList<Location> location = new ArrayList<Location>();
    private String noPermissionMessage;
    /**
     * Set only by the delayed check in onEnable, so breaks in the first ticks after startup are
     * never forwarded.
     */
    private boolean quests = false;

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().log(Level.INFO, "\033[32m SimpleMines active version {0}\033[0m", getDescription().getVersion());
        getLogger().info("\033[32m Your daily awesomness provided you by ExampleDev.\033[0m");
        // Copying defaults and saving first means every key read below exists even on a fresh
        // install.
        getConfig().options().copyDefaults(true);
        saveConfig();
        enabled = getConfig().getBoolean("enabled");
        locationhelper = new locationHelper(this);
        wand = getConfig().getInt("wand");
        noPermissionMessage = getConfig().getString("noPermissionToMineBlockMessage");
        // With no delay, loading runs on the first server tick instead of inside onEnable.
        this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
            @Override
            public void run() {
                locationhelper.loadMineLocations();
            }
        });

        // quests hook enabler
        this.getServer().getScheduler().scheduleSyncDelayedTask(this, new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    // getPlugin returns null when no plugin of that name is loaded, so the
                    // isEnabled call throws and the catch below reports it.
                    if (getServer().getPluginManager().getPlugin("Quests").isEnabled()) {
                        quests = true;
                        System.out.println("[SimpleMines]\033[32m Quests hook enabled\033[0m");
                    }
                } catch (NullPointerException ex) {
                    System.out.println("[SimpleMines] no Quests plugin found");
                }
            }
        }, 10L);
    }
    // this part will handle command proccessing

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // A missing permission falls through to the final else and returns false, so the server
        // answers with the command's usage text.
        if (cmd.getName().equalsIgnoreCase("openmines") && (sender.hasPermission("simplemines.mines") || sender.hasPermission("simplemines.*"))) {
            // opens the ores
            getConfig().set("enabled", true);
            saveConfig();
            enabled = true;
            sender.sendMessage("[SimpleMines]: You opened the mines for the public");
            return true;
        } else if (cmd.getName().equalsIgnoreCase("closemines") && (sender.hasPermission("simplemines.mines") || sender.hasPermission("simplemines.*"))) {
            // closes the ores
            getConfig().set("enabled", false);
            saveConfig();
            enabled = false;
            sender.sendMessage("[SimpleMines]: You closed the mines for the public");
            return true;
        } else if (cmd.getName().equalsIgnoreCase("editmines") && (sender.hasPermission("simplemines.editmines") || sender.hasPermission("simplemines.*"))) {
            // a way to get it to save
            this.editActive = !editActive;
            if (editActive) {
                sender.sendMessage("[SimpleMines]: can now add a block pls hold a bone in your hand and right click");
            } else {
                try {
                    locationhelper.saveLocations();
                } catch (IOException ex) {
                    // A failed save is only logged; the sender still gets the done message and
                    // edit mode stays off.
                    Logger.getLogger(SimpleMines.class.getName()).log(Level.SEVERE, null, ex);
                }
                sender.sendMessage("[SimpleMines]: done with editing miningblocks");
            }
        } else {
            return false;
        }

        return true;
    }
    // on block broken

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockBreak(final BlockBreakEvent event) {
        // The helper decides whether the block is a mine ore at all; breaks anywhere else are not
        // touched.
        if (enabled && locationhelper.contains(event.getBlock().getLocation())) {
            if (event.getPlayer().hasPermission("simplemines.miningore") || event.getPlayer().hasPermission("simplemines.*")) {
                Long timeout = null;
                Material ore = null;
                ItemStack drop = null;
                // A spot already in the list is still stone waiting to regrow, so breaking it is
                // blocked until the timer restores it.
                if (location.contains(event.getBlock().getLocation())) {
                    event.setCancelled(true);
                } else {
                    if (quests) {
                        // A new listener is built for each break and called directly, so Quests
                        // counts this break as if it had handled the event.
                        new PlayerListener((Quests) getServer().getPluginManager().getPlugin("Quests")).onBlockBreak(event);
                    }
                    // These ids match the ones accepted when registering in onPlayerInteract; a
                    // registered block with any other id breaks normally.
                    switch (event.getBlock().getTypeId()) {
                        case 14:
                            timeout = new Long(getConfig().getInt("timeout.GOLD_ORE"));
                            ore = Material.GOLD_ORE;
                            drop = new ItemStack(getConfig().getInt("drop.GOLD_ORE"), getConfig().getInt("amount.GOLD_ORE"));
                            break;
                        case 15:
                            timeout = new Long(getConfig().getInt("timeout.IRON_ORE"));
                            ore = Material.IRON_ORE;
                            drop = new ItemStack(getConfig().getInt("drop.IRON_ORE"), getConfig().getInt("amount.IRON_ORE"));
                            break;
                        case 16:
                            timeout = new Long(getConfig().getInt("timeout.COAL_ORE"));
                            ore = Material.COAL_ORE;
                            drop = new ItemStack(getConfig().getInt("drop.COAL_ORE"), getConfig().getInt("amount.COAL_ORE"));
                            break;
                        case 21:
                            timeout = new Long(getConfig().getInt("timeout.LAPIS_ORE"));
                            ore = Material.LAPIS_ORE;
                            drop = new ItemStack(getConfig().getInt("drop.LAPIS_ORE"), getConfig().getInt("amount.LAPIS_ORE"));
                            break;
                        case 56:
                            timeout = new Long(getConfig().getInt("timeout.DIAMOND_ORE"));
                            ore = Material.DIAMOND_ORE;
                            drop = new ItemStack(getConfig().getInt("drop.DIAMOND_ORE"), getConfig().getInt("amount.DIAMOND_ORE"));
                            break;
                        case 73:
                            timeout = new Long(getConfig().getInt("timeout.REDSTONE_ORE"));
                            ore = Material.REDSTONE_ORE;
                            drop = new ItemStack(getConfig().getInt("drop.REDSTONE_ORE"), getConfig().getInt("amount.REDSTONE_ORE"));
                            break;
                        // Uses the same redstone timeout, drop and amount keys as case 73, but
                        // regrows as the material for id 74.
                        case 74:
                            timeout = new Long(getConfig().getInt("timeout.REDSTONE_ORE"));
                            ore = Material.getMaterial(74);
                            drop = new ItemStack(getConfig().getInt("drop.REDSTONE_ORE"), getConfig().getInt("amount.REDSTONE_ORE"));
                            break;
                        case 129:
                            timeout = new Long(getConfig().getInt("timeout.EMERALD_ORE"));
                            ore = Material.EMERALD_ORE;
                            drop = new ItemStack(getConfig().getInt("drop.EMERALD_ORE"), getConfig().getInt("amount.EMERALD_ORE"));
                            break;
                        default:
                            // Any other block here breaks like an ordinary block.
                            return;
                    }

                    // The configured drop appears one block above the broken block, and the same
                    // stack is passed as the tool to breakNaturally.
                    event.getBlock().getLocation().getWorld().dropItemNaturally(event.getBlock().getLocation().add(0, 1, 0), drop);
                    event.getBlock().breakNaturally(drop);
                    location.add(event.getBlock().getLocation());
                    // A zero delay runs this on a later tick, after the break has finished, so the
                    // air left by the break becomes stone.
                    this.getServer().getScheduler().scheduleSyncDelayedTask(this, new BukkitRunnable() {
                        @Override
                        public void run() {
                            event.getBlock().getLocation().getBlock().setType(Material.STONE);
                        }
                    }, 0);
                    // The location is stored before the timer starts, so a break during the wait
                    // hits the cancel branch.
                    timer(timeout, event.getBlock().getLocation(), ore);
                }
            } else {
                event.setCancelled(true);
                event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', noPermissionMessage));
            }
        }
    }
    // if we get a player interact event.

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) throws IOException {
        // ItemStack equality also checks the amount, so a held stack of two wand items does not
        // match the single-item stack built here.
        if (editActive && event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && event.getPlayer().getItemInHand().equals(new ItemStack(wand)) && event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
            Location locationBlock = event.getClickedBlock().getLocation();
            // Clicking an unregistered ore registers it, clicking a registered ore unregisters it,
            // and any other block gets the not-an-ore message.
            if ((!locationhelper.contains(locationBlock)
                    && (event.getClickedBlock().getTypeId() == 16
                    || event.getClickedBlock().getTypeId() == 15
                    || event.getClickedBlock().getTypeId() == 73
                    || event.getClickedBlock().getTypeId() == 74
                    || event.getClickedBlock().getTypeId() == 21
                    || event.getClickedBlock().getTypeId() == 14
                    || event.getClickedBlock().getTypeId() == 56
                    || event.getClickedBlock().getTypeId() == 129))) {

                event.getPlayer().sendMessage("[SimpleMines]: you created a new mineable block.");
                event.getPlayer().sendMessage("[SimpleMines]: location: " + locationBlock.getWorld().getName() + " x:" + locationBlock.getBlockX() + " y:" + locationBlock.getBlockY() + " z:" + locationBlock.getBlockZ());

                locationhelper.addMineLocation(locationBlock);
            } else if (locationhelper.contains(locationBlock)
                    && (event.getClickedBlock().getTypeId() == 16
                    || event.getClickedBlock().getTypeId() == 15
                    || event.getClickedBlock().getTypeId() == 73
                    || event.getClickedBlock().getTypeId() == 74
                    || event.getClickedBlock().getTypeId() == 21
                    || event.getClickedBlock().getTypeId() == 14
                    || event.getClickedBlock().getTypeId() == 56
                    || event.getClickedBlock().getTypeId() == 129)) {
                event.getPlayer().sendMessage("[SimpleMines]: that old minable block is now retired from being mined.");
                event.getPlayer().sendMessage("[SimpleMines]: location: " + locationBlock.getWorld().getName() + " x:" + locationBlock.getBlockX() + " y:" + locationBlock.getBlockY() + " z:" + locationBlock.getBlockZ());
                locationhelper.removeMineLocation(locationBlock);
            } else {
                event.getPlayer().sendMessage("[SimpleMines]: This block isn't an ore for in a mine.");
            }
        } else if (editActive && event.getAction().equals(Action.LEFT_CLICK_BLOCK) && event.getPlayer().getItemInHand().equals(new ItemStack(wand)) && event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
            // Cancelling stops a creative left-click from breaking the ore while the wand is being
            // used.
            event.setCancelled(true);
        } else if (editActive && event.getPlayer().getItemInHand().equals(new ItemStack(wand)) && !event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
            event.getPlayer().sendMessage("[SimpleMines]: Please use creative mode to edit mining rocks.");
        }

    }
    //a start timer to be set on mined location

    public void timer(Long timeout, final Location loc, final Material ores) {
        // The delay is in server ticks; a timeout of 200 restores the ore after 200 ticks, ten
        // seconds at 20 ticks per second.
        this.getServer().getScheduler().scheduleSyncDelayedTask(this, new BukkitRunnable() {
            @Override
            public void run() {
                loc.getBlock().setType(ores);
                // Removing the location last lets the restored ore be mined again.
                location.remove(loc);
            }
        }, timeout);
    }

    @Override
    public void onDisable() {
        getLogger().info("\033[32m SimpleMines deactivated \033[0m");
    }
}
