/*
 * Types the four cheat codes at the first table, with cheats enabled in the JAD. It checks their
 * effect on bankroll, points, winnings, debt, the current table and unlockAll.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The four cheats, typed at a table with Glu-Cheats-Enable=true. */
public class CheatTest {
    @Test
    public void cheatsAddCashClearDebtSkipAndUnlock() throws Exception {
        Emulator.start("Glu-Cheats-Enable: true");
        Emulator.toTitle(false);
        GameWorld world = Emulator.toWorld();

        Emulator.type("2733487");
        // 20000 added to the 3000 starting bankroll.
        assertEquals(23000, world.bankroll);
        assertEquals(40000, world.points);
        assertEquals(5000, world.stats[2]);
        Emulator.type("48783");
        assertEquals(0, world.debt);

        // Skips to the next table; the bankroll carries over.
        Emulator.type("366866222");
        GameWorld next = Emulator.playing();
        assertEquals(2, next.level);
        assertEquals(23000, next.bankroll);

        Emulator.type("73832");
        assertTrue(next.unlockAll);
        // With unlockAll set, this key moves one table back, from level 2 to level 1, table id 0.
        Emulator.press('4');
        assertEquals(1, next.level);
        assertEquals(0, next.currentGame.gameId);
    }
}
