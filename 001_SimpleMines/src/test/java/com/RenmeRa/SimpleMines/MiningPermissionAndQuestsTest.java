/*
 * Checks through Server.run on a SimpleMinesTest.withMines folder that a player lacking
 * simplemines.miningore is refused and keeps the ore, and that Quests hears of broken ores only
 * once its hook is on, ten ticks after start.
 */
package com.RenmeRa.SimpleMines;

import static com.RenmeRa.SimpleMines.SimpleMinesTest.console;
import static com.RenmeRa.SimpleMines.SimpleMinesTest.withMines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** What 001_SimpleMines alone does; Quests is on this module's class path, so the server loads it. */
public class MiningPermissionAndQuestsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void miningWithoutThePermissionIsCancelledWithTheColouredMessage() throws IOException {
        String out = Server.run(withMines(folder, "world 1 2 3"), "tick 1", "set 1 2 3 14", "break 1 2 3", "get 1 2 3");

        // The break is cancelled, so GOLD_ORE stays: the server sets air only for uncancelled
        // breaks.
        assertEquals("[to Player] \u00a7cYou may not mine this block.\ncancelled\n1 2 3 is GOLD_ORE\n", console(out));
    }

    @Test
    public void minedOresReachQuestsOnceTheHookIsOnTenTicksAfterStart() throws IOException {
        String out = Server.run(withMines(folder, "world 1 2 3", "world 4 5 6"), "perm simplemines.miningore", "tick 9",
                "set 1 2 3 14", "break 1 2 3", "tick 1", "set 4 5 6 14", "break 4 5 6");

        // After 9 ticks a break only drops; at ten the next break reaches Quests before dropping.
        assertTrue(out, out.matches("(?s).*dropped 266 x1 at 1 3 3\n.*Quests hook enabled.*\n"
                + "\\[Quests\\] Player GOLD_ORE broken: 1\ndropped 266 x1 at 4 6 6\n.*"));
    }
}
