/*
 * Turns chosen ore blocks into respawning mine blocks: when the mines are open, breaking a
 * registered ore drops a configured item, the block becomes stone, and after a configured delay
 * the ore returns. Creative players toggle edit mode with a command and right-click ores with the
 * wand item to register or retire them; the registered set lives in locationhelper and is saved
 * when edit mode ends. The location list is the state shared between the break handler and the
 * timer: a block stays in it from when it is mined until its ore is restored.
 */
package com.RenmeRa.SimpleMines;

import java.io.IOException;
import java.util.ArrayList;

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
	 * Holds the registered mine block locations; it is created in onEnable, so the handlers depend
	 * on onEnable having run first.
	 */
	private locationHelper locationhelper;
	/**
	 * editActive is one switch for the whole server, not per player, so any permitted sender
	 * toggles editing for everyone holding the wand.
	 */
	private boolean editActive = false, enabled;
	private int wand;
	/**
	 * Locations that were mined and are waiting to respawn; timer removes each one when it
	 * restores the ore.
	 */
	private final ArrayList<Location> location= new ArrayList<Location>();
	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		getLogger().info("\033[32m SimpleMines active version"+ this.getDescription().getVersion()+"\033[0m");
		getLogger().info("\033[32m Your daily awesomness provided you by Sample_Author.\033[0m");
		// Copying defaults and then saving writes any missing default keys into the config file
		// before enabled and wand are read from it.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		enabled = this.getConfig().getBoolean("enabled");

		locationhelper = new locationHelper(this);
		wand = this.getConfig().getInt("wand");
		// Mine locations are loaded by a task with no delay, so this runs on a later server tick
		// rather than inside onEnable.
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {
				locationhelper.loadMineLocations();
			}
		});
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// A command that does not match or whose sender lacks permission falls through to return
		// false, which Bukkit answers with the command's usage text.
		if (cmd.getName().equalsIgnoreCase("openmines") && (sender.hasPermission("simplemines.mines") || sender.hasPermission("simplemines.*"))) {
			this.getConfig().set("enabled", true);
			this.saveConfig();
			enabled = true;
			sender.sendMessage("[SimpleMines]: You opened the mines for the public");
			return true;
		}
		else if (cmd.getName().equalsIgnoreCase("closemines") && (sender.hasPermission("simplemines.mines") || sender.hasPermission("simplemines.*"))) {
			this.getConfig().set("enabled", false);
			this.saveConfig();
			enabled = false;
			sender.sendMessage("[SimpleMines]: You closed the mines for the public");
			return true;
		}
		else if (cmd.getName().equalsIgnoreCase("editmines") && (sender.hasPermission("simplemines.editmines") || sender.hasPermission("simplemines.*"))) {
			editActive = !editActive;
			if (editActive ) {
				sender.sendMessage("[SimpleMines]: can now add a block pls hold a bone in your hand and right click");
			}
			else {
				// Locations are saved only when edit mode is switched off, so changes made while
				// editing are kept in locationhelper until then.
				locationhelper.saveLocations();
				sender.sendMessage("[SimpleMines]: done with editing miningblocks");
			}
			return true;
		}
		return false;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onBlockBreak(BlockBreakEvent event) {

		if (enabled && locationhelper.contains(event.getBlock().getLocation())) {
			Long timeout = null;
			Material ore = null;
			ItemStack drop = null;
			// a mined block that has not respawned yet cannot be broken again
			if (location.contains(event.getBlock().getLocation())) {
				event.setCancelled(true);
			}
			else {
				// The ids in this switch are the ores that the wand can register; each case reads
				// that ore's timeout, drop and amount settings and names the material to restore.
				// Ids 73 and 74 share the REDSTONE_ORE settings, but 74 restores material 74
				// itself.
				switch (event.getBlock().getTypeId()) {
				case 14: 	timeout = new Long(this.getConfig().getInt("timeout.GOLD_ORE")); ore = Material.GOLD_ORE; drop = new ItemStack(this.getConfig().getInt("drop.GOLD_ORE"), this.getConfig().getInt("amount.GOLD_ORE")); break;
				case 74: 	timeout = new Long(this.getConfig().getInt("timeout.REDSTONE_ORE")); ore = Material.getMaterial(74); drop = new ItemStack(this.getConfig().getInt("drop.REDSTONE_ORE"), this.getConfig().getInt("amount.REDSTONE_ORE")); break;
				case 73: 	timeout = new Long(this.getConfig().getInt("timeout.REDSTONE_ORE")); ore = Material.REDSTONE_ORE; drop = new ItemStack(this.getConfig().getInt("drop.REDSTONE_ORE"), this.getConfig().getInt("amount.REDSTONE_ORE")); break;
				case 15: 	timeout = new Long(this.getConfig().getInt("timeout.IRON_ORE")); ore = Material.IRON_ORE; drop = new ItemStack(this.getConfig().getInt("drop.IRON_ORE"), this.getConfig().getInt("amount.IRON_ORE")); break;
				case 16: 	timeout = new Long(this.getConfig().getInt("timeout.COAL_ORE")); ore = Material.COAL_ORE; drop = new ItemStack(this.getConfig().getInt("drop.COAL_ORE"), this.getConfig().getInt("amount.COAL_ORE")); break;
				case 21: 	timeout = new Long(this.getConfig().getInt("timeout.LAPIS_ORE")); ore = Material.LAPIS_ORE; drop = new ItemStack(this.getConfig().getInt("drop.LAPIS_ORE"), this.getConfig().getInt("amount.LAPIS_ORE")); break;
				case 56: 	timeout = new Long(this.getConfig().getInt("timeout.DIAMOND_ORE")); ore = Material.DIAMOND_ORE; drop = new ItemStack(this.getConfig().getInt("drop.DIAMOND_ORE"), this.getConfig().getInt("amount.DIAMOND_ORE")); break;
				case 129:	 timeout = new Long(this.getConfig().getInt("timeout.EMERALD_ORE")); ore = Material.EMERALD_ORE; drop = new ItemStack(this.getConfig().getInt("drop.EMERALD_ORE"), this.getConfig().getInt("amount.EMERALD_ORE")); break;
				default: return; // any other block breaks like an ordinary block
				}
				event.getBlock().getLocation().getWorld().dropItemNaturally(event.getBlock().getLocation().add(0, 1, 0), drop);
				event.getBlock().breakNaturally(drop);
				// Recording the location before scheduling keeps a second break attempt in the
				// respawn window cancelled by the check above.
				location.add(event.getBlock().getLocation());
				// replace the mined ore with stone until the timer restores it
				getServer().getScheduler().scheduleSyncDelayedTask(this, new BukkitRunnable() {
					public void run() {
						event.getBlock().getLocation().getBlock().setType(Material.STONE);
					}
				}, 0L);
				timer(timeout, event.getBlock().getLocation(), ore);
			}
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) throws IOException {
		// The wand check compares the held stack with a one-item stack of the configured id, and
		// only creative players may edit.
		if (editActive && event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && event.getPlayer().getItemInHand().equals(new ItemStack(wand)) && event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
			Location locationBlock = event.getClickedBlock().getLocation();
			// An unregistered ore is added; the next branch retires an ore that is already
			// registered; any other block only gets a message.
			if (!(locationhelper.contains(locationBlock)) && (event.getClickedBlock().getTypeId() == 16 || event.getClickedBlock().getTypeId() == 15 || event.getClickedBlock().getTypeId() == 73 || event.getClickedBlock().getTypeId() == 74 || event.getClickedBlock().getTypeId() == 21 || event.getClickedBlock().getTypeId() == 14 || event.getClickedBlock().getTypeId() == 56 || event.getClickedBlock().getTypeId() == 129)) {

				event.getPlayer().sendMessage("[SimpleMines]: you created a new mineable block.");
				event.getPlayer().sendMessage("[SimpleMines]: location: " + locationBlock.getWorld().getName() + " x:" + locationBlock.getBlockX() + " y:" + locationBlock.getBlockY() + " z:" + locationBlock.getBlockZ());
				locationhelper.addMineLocation(locationBlock);
			}
			else if (locationhelper.contains(locationBlock) && (event.getClickedBlock().getTypeId() == 16 || event.getClickedBlock().getTypeId() == 15 || event.getClickedBlock().getTypeId() == 73 || event.getClickedBlock().getTypeId() == 74 || event.getClickedBlock().getTypeId() == 21 || event.getClickedBlock().getTypeId() == 14 || event.getClickedBlock().getTypeId() == 56 || event.getClickedBlock().getTypeId() == 129)) {
				event.getPlayer().sendMessage("[SimpleMines]: that old minable block is now retired from being mined.");
				event.getPlayer().sendMessage("[SimpleMines]: location: " + locationBlock.getWorld().getName() + " x:" + locationBlock.getBlockX() + " y:" + locationBlock.getBlockY() + " z:" + locationBlock.getBlockZ());
				locationhelper.removeMineLocation(locationBlock);

			}
			else {
				event.getPlayer().sendMessage("[SimpleMines]: This block isn't an ore for in a mine.");
			}
			
		}
		
		else if (editActive && event.getAction().equals(Action.LEFT_CLICK_BLOCK) && event.getPlayer().getItemInHand().equals(new ItemStack(wand)) && event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
			// Cancelling the left click stops a creative editor from breaking the block they are
			// pointing at with the wand.
			event.setCancelled(true);
		}
		else if (editActive &&event.getPlayer().getItemInHand().equals(new ItemStack(wand)) && !(event.getPlayer().getGameMode().equals(GameMode.CREATIVE))) {
			event.getPlayer().sendMessage("[SimpleMines]: Please use creative mode to edit mining rocks.");
		}
	}

	/**
	 * The timeout is a delay in server ticks; with 20 ticks per second, a configured timeout of
	 * 200 restores the ore after ten seconds.
	 */
	public void timer(Long timeout, final Location loc, final Material ores) {
		getServer().getScheduler().scheduleSyncDelayedTask(this, new BukkitRunnable() {
			public void run() {
				// Restoring the ore and dropping the location together makes the block breakable
				// by the break handler again.
				loc.getBlock().setType(ores);
				location.remove(loc);
			}
		}, timeout);
	}

	@Override
	public void onDisable() {
		// Nothing is saved here; locations are saved only when edit mode is turned off.
		getLogger().info("\033[32m SimpleMines deactivated \033[0m");
	}
}
