/*
 * Each test seeds a fresh server folder, plays console lines through Server.run and compares the
 * output, filtered by console, with what the player should see; withMines and console also serve
 * MiningPermissionAndQuestsTest. One test reruns a server in the same folder to show that mines
 * saved by editing load back.
 */
package com.RenmeRa.SimpleMines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/**
 * What both editions do, each played on the stand-in server as a user types it; 002's build
 * runs this class too.
 */
public class SimpleMinesTest {

    /**
     * Fresh per test, so saved files never cross tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A server folder whose saved locations.yml registers these "world x y z" blocks. */
    static File withMines(TemporaryFolder folder, String... blocks) throws IOException {
        File file = new File(folder.getRoot(), "plugins/SimpleMines/locations.yml");
        file.getParentFile().mkdirs();
        // E.g. "world 1 2 3", "world 4 5 6" give "locations: [world 1 2 3, world 4 5 6]", in the
        // data folder Server gives a plug-in named SimpleMines.
        Files.write(file.toPath(), ("locations: [" + String.join(", ", blocks) + "]\n").getBytes(StandardCharsets.UTF_8));
        return folder.getRoot();
    }

    /** The server's output without the plug-ins' log lines: what the player sees, drops and blocks. */
    static String console(String out) {
        StringBuilder seen = new StringBuilder();
        for (String line : out.split("\n")) {
            // Matches at line start only, so "[to Player] [SimpleMines]: ..." stays while a bare
            // "[SimpleMines] ..." line goes.
            if (!line.startsWith("[SimpleMines]") && !line.startsWith("[Quests]")) {
                seen.append(line).append('\n');
            }
        }
        return seen.toString();
    }

    @Test
    public void startLogsTheVersionAndWritesTheDefaultConfig() throws IOException {
        String out = Server.run(folder.getRoot());

        assertTrue(out, out.matches("(?s).*SimpleMines active version ?1\\.0.*"));
        Object written = new Yaml().load(new FileInputStream(new File(folder.getRoot(), "plugins/SimpleMines/config.yml")));
        // Parsed YAML is compared, so layout and key order don't matter.
        assertEquals(new Yaml().load(getClass().getResourceAsStream("/config.yml")), written);
    }

    @Test
    public void closedMinesAndNonOresBreakLikeAnyBlockAndOpeningNeedsThePermission() throws IOException {
        // Without simplemines.mines /closemines is refused; once closed, ore 1 2 3 breaks to air
        // with no drop and stays air 600 ticks on; reopened, it drops, while stone at registered 4
        // 5 6 just breaks.
        String out = Server.run(withMines(folder, "world 1 2 3", "world 4 5 6"), "tick 1", "perm simplemines.miningore", "/closemines",
                "perm simplemines.mines", "/closemines", "set 1 2 3 14", "break 1 2 3", "tick 600", "get 1 2 3",
                "/openmines", "set 1 2 3 14", "break 1 2 3", "set 4 5 6 1", "break 4 5 6", "tick 1", "get 4 5 6");

        assertEquals("[to Player] /closemines needs simplemines.mines\n"
                + "[to Player] [SimpleMines]: You closed the mines for the public\n"
                + "1 2 3 is AIR\n"
                + "[to Player] [SimpleMines]: You opened the mines for the public\n"
                + "dropped 266 x1 at 1 3 3\n"
                + "4 5 6 is AIR\n", console(out));
    }

    @Test
    public void theWandTogglesOresInCreativeAndTheSavedMinesWorkAfterARestart() throws IOException {
        // Holding 352: refused in survival; in creative 1 2 3 is added, 4 5 6 added then removed
        // and stone 7 8 9 rejected.
        String out = Server.run(folder.getRoot(), "perm simplemines.editmines", "hold 352", "/editmines", "right 1 2 3",
                "mode creative", "set 1 2 3 14", "set 4 5 6 74", "set 7 8 9 1", "right 1 2 3", "right 4 5 6", "right 4 5 6",
                "right 7 8 9", "left 1 2 3", "/editmines");

        assertEquals("[to Player] [SimpleMines]: can now add a block pls hold a bone in your hand and right click\n"
                + "[to Player] [SimpleMines]: Please use creative mode to edit mining rocks.\n"
                + "[to Player] [SimpleMines]: you created a new mineable block.\n"
                + "[to Player] [SimpleMines]: location: world x:1 y:2 z:3\n"
                + "[to Player] [SimpleMines]: you created a new mineable block.\n"
                + "[to Player] [SimpleMines]: location: world x:4 y:5 z:6\n"
                + "[to Player] [SimpleMines]: that old minable block is now retired from being mined.\n"
                + "[to Player] [SimpleMines]: location: world x:4 y:5 z:6\n"
                + "[to Player] [SimpleMines]: This block isn't an ore for in a mine.\n"
                + "cancelled\n"
                + "[to Player] [SimpleMines]: done with editing miningblocks\n", console(out));
        // Only 1 2 3 remained registered.
        assertEquals("locations:\n- world 1 2 3\n",
                new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/SimpleMines/locations.yml").toPath()), StandardCharsets.UTF_8));

        // A new server in the same folder loads that file, so 4 5 6 breaks silently and only 1 2 3
        // drops.
        out = Server.run(folder.getRoot(), "perm simplemines.*", "set 1 2 3 14", "set 4 5 6 74", "tick 1", "break 1 2 3", "break 4 5 6");
        assertEquals("dropped 266 x1 at 1 3 3\n", console(out));
    }

    @Test
    public void eachOreDropsItsItemTurnsToStoneAndComesBackAfterItsTimeout() throws IOException {
        int[] ores = {14, 15, 16, 21, 56, 73, 74, 129};
        // ores[i] drops drops[i], e.g. 21 gives "351 x4".
        String[] drops = {"266 x1", "265 x1", "263 x1", "351 x4", "264 x1", "331 x4", "331 x4", "388 x1"};
        String[] mines = new String[ores.length];
        String broken = "", stone = "", back = "";
        for (int i = 0; i < ores.length; i++) {
            // Mine i sits at x = i, so its drop prints at "i 1 0", one block up.
            mines[i] = "world " + i + " 0 0";
            broken += "set " + i + " 0 0 " + ores[i] + ",break " + i + " 0 0,";
            stone += "get " + i + " 0 0,break " + i + " 0 0,";
            back += "get " + i + " 0 0,";
        }
        // 9 0 0 is an ore, but no mine block.
        String lines = "perm simplemines.*,tick 1,set 9 0 0 14,break 9 0 0," + broken + "tick 1," + stone + "tick 599," + back + "break 0 0 0";

        String out = console(Server.run(withMines(folder, mines), lines.split(",")));

        String expected = "";
        for (int i = 0; i < ores.length; i++) {
            expected += "dropped " + drops[i] + " at " + i + " 1 0\n";
        }
        for (int i = 0; i < ores.length; i++) {
            // By the next tick each reads as stone, and breaking that stone is cancelled.
            expected += i + " 0 0 is STONE\ncancelled\n";
        }
        for (int i = 0; i < ores.length; i++) {
            // After 1 + 599 = 600 ticks each is its ore again, e.g. 74 reads GLOWING_REDSTONE_ORE.
            expected += i + " 0 0 is " + Material.getMaterial(ores[i]) + "\n";
        }
        // Output starts at mine 0's drop, so breaking 9 0 0 printed nothing; the last break shows
        // a regrown ore drops again.
        assertEquals(expected + "dropped 266 x1 at 0 1 0\n", out);
    }
}
