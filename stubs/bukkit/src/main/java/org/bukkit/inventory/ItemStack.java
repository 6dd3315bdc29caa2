// Stand-in for Bukkit's ItemStack: an item id and an amount.
package org.bukkit.inventory;

public class ItemStack {

    private final int type, amount;

    public ItemStack(int type) {
        this(type, 1);
    }

    public ItemStack(int type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && ((ItemStack) o).type == type && ((ItemStack) o).amount == amount;
    }

    @Override
    public int hashCode() {
        return 31 * type + amount;
    }

    @Override
    public String toString() {
        // Bukkit's toString shows ItemStack{MATERIAL x amount}, not this id.
        return type + " x" + amount;
    }
}
