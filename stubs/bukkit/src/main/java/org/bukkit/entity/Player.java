// Stand-in for a Bukkit player; the server sets its fields from the console.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {

    private final String name;
    public final Set<String> permissions = new HashSet<String>();
    public GameMode gameMode = GameMode.SURVIVAL;
    public ItemStack itemInHand = new ItemStack(0, 0);

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only exactly added names count; Bukkit also applies permission defaults and operator
        // status.
        return permissions.contains(permission);
    }

    /** Prints the message. */
    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }
}
