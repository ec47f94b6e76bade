/*
 * Follows a new career from level 1, with a bankroll of 3000 and a debt of 50000, through a round
 * that must change the bankroll and on to a finished table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** A new career: rounds at a table, and a won table fading to the next. */
public class PlayTest {
    @Test
    public void roundsChangeTheBankrollAndAWonTableLeadsToTheNext() throws Exception {
        Emulator.start();
        Emulator.toTitle(false);
        GameWorld world = Emulator.toWorld();
        assertEquals(1, world.level);
        assertEquals(3000, world.bankroll);
        assertEquals(50000, world.debt);

        Emulator.confirm();
        assertNotEquals(3000, world.bankroll);
        int bankroll = world.bankroll;
        Emulator.playUntil("a won table", () -> world.currentGame.finished);
        // State 2 follows a won table; the next world is level 2, faces opponentBankrolls[1]
        // (index level - 1) and carries the bankroll over.
        assertEquals(2, world.state);
        GameWorld next = Emulator.playing();
        assertNotEquals(world, next);
        assertEquals(2, next.level);
        assertEquals(DataTables.opponentBankrolls[1], next.currentGame.opponentStake);
        assertEquals(world.bankroll, next.bankroll);
        assertNotEquals(bankroll, next.bankroll);
    }
}
