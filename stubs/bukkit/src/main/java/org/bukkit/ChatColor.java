// Stand-in for Bukkit's ChatColor: the colour code translation alone.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

    /** Turns the given char into '§' wherever a colour or format code follows it. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-FK-ORa-fk-or])", "\u00a7");
    }
}
