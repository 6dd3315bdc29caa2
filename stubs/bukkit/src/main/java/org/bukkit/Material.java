// Stand-in for Bukkit's Material: the blocks the plug-in names, by numeric id.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), GOLD_ORE(14), IRON_ORE(15), COAL_ORE(16), LAPIS_ORE(21), DIAMOND_ORE(56),
    REDSTONE_ORE(73), GLOWING_REDSTONE_ORE(74), EMERALD_ORE(129);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The material with this id, or null. */
    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
